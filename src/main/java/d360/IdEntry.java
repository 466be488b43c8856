package d360;

  /**
   *  Identifier object that contains value and its registered name.
   */
public class IdEntry {
  private String key;
  private String value;

  /**
   * Package-private, so entries are created only inside d360, for example by D360Identifiers.
   */
  IdEntry(String name, String value) {
    this.key = name;
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    // Prints both the key and the raw value.
    return IdEntry.class.getSimpleName() + ": " + key + " = '" + value + "'";
  }
}
