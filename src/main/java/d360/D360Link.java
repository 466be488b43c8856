package d360;

import java.net.URL;

/**
 * A link with its URL and text.
 */

public class D360Link {
  /**
   * Protected with no setters, so only subclasses or d360 package code can assign these fields.
   */
  protected URL url;
  protected String text;

  public String getText() {
    return text;
  }

  public URL getUrl() {
    return url;
  }
}
