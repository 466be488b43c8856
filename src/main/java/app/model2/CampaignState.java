/*
 * Mutable pair of a last show time and a show count, equal and hashed by both values, so changing
 * either after storing it in a hash-based collection changes its hash.
 */
package app.model2;

public final class CampaignState {
  private long lastShowTime;
  private long showCount;

  public CampaignState(long lastShowTime, long showCount) {
    this.lastShowTime = lastShowTime;
    this.showCount = showCount;
  }

  public final long getLastShowTime() {
    return lastShowTime;
  }

  public final long getShowCount() {
    return showCount;
  }

  public final void setLastShowTime(long lastShowTime) {
    this.lastShowTime = lastShowTime;
  }

  public final void setShowCount(long showCount) {
    this.showCount = showCount;
  }

  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof CampaignState) {
        CampaignState campaignState = (CampaignState) obj;
        if (lastShowTime == campaignState.lastShowTime && showCount == campaignState.showCount) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    // Example: lastShowTime 2 and showCount 3 give 2 * 31 + 3 = 65.
    return (Long.hashCode(lastShowTime) * 31) + Long.hashCode(showCount);
  }

  public String toString() {
    return "CampaignState(lastShowTime=" + lastShowTime + ", showCount=" + showCount + ")";
  }
}
