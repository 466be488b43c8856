package d360;

/** Callbacks for shown and dismissed events */
public interface D360Listener {

  /**
   * Called when shown
   */
  void onShown();

  /**
   * Called when dismissed
   */
  void onDismissed();
}
