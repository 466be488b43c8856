package d360;

/**
 *   Interface for deciding how urls are handled.
 *
 */
public interface UrlHandler {

  /**
   * Decides whether the given url should be handled.
   *
   * @param url url string to verify
   * @return whether the url should be handled
   */
  boolean shouldHandle(String url);
}
