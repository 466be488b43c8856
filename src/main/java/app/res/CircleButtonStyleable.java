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
     * The attribute ids come from the app's resources (aapt assigns attribute ids itself).
     */
    public static final int[] CircleButton = de.telekom.protectmobile.R.styleable.CircleButton;
}
