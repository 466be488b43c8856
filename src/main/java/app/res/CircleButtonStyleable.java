package app.res;

public final class CircleButtonStyleable {
	/**
	 * Attribute declared in this class:
	 * <ul>
	 * <li> {@value #CircleButton_cb_color}</li>
	 * <li> {@value #CircleButton_cb_pressedRingWidth}</li>
	 * </ul>
	 */
    public static final int CircleButton_cb_color = 0;
    public static final int CircleButton_cb_pressedRingWidth = 1;
    /**
     * Each index constant above is a position in this array, so the entry order must match them.
     */
    public static final int[] CircleButton = new int[] {
            2130968706,
            2130968707
    };
}
