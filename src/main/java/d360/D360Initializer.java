/*
 * Declares two callbacks, init() and onReady(); no call order is set here.
 */
package d360;

public interface D360Initializer {
  void onReady();

  void init();
}
