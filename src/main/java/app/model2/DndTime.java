/*
 * Immutable start and end time pair, equal and hashed by both values.
 */
package app.model2;

public final class DndTime {
  private final long startTime;
  private final long endTime;

  public DndTime(long startTime, long endTime) {
    this.startTime = startTime;
    this.endTime = endTime;
  }

  public final long getEndTime() {
    return this.endTime;
  }

  public final long getStartTime() {
    return this.startTime;
  }

  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof DndTime) {
        DndTime dndTime = (DndTime) obj;
        if (this.startTime == dndTime.startTime && this.endTime == dndTime.endTime) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    // Example: startTime 1 and endTime 2 hash to 1 * 31 + 2 = 33, because Long.hashCode leaves
    // small non-negative values unchanged.
    return Long.hashCode(this.startTime) * 31 + Long.hashCode(this.endTime);
  }

  public String toString() {
    return "DndTime(startTime=" + this.startTime + ", endTime=" + this.endTime + ")";
  }
}
