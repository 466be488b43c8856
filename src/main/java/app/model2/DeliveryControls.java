/*
 * Immutable group of seven delivery settings for a campaign. Equality covers all seven fields, and
 * hashCode folds them in declaration order with the usual multiply-by-31 chain, counting booleans
 * as 1 or 0, so equal objects always hash alike.
 */
package app.model2;

public final class DeliveryControls {
  private final long maxShowCount;
  private final long showDelay;
  private final long minimumDelay;
  private final boolean shouldShowOffline;
  private final long maxSyncDelay;
  private final long priority;
  private final boolean shouldIgnoreDnd;

  public DeliveryControls(long maxShowCount, long showDelay, long minimumDelay, boolean shouldShowOffline, long maxSyncDelay, long priority, boolean shouldIgnoreDnd) {
    this.maxShowCount = maxShowCount;
    this.showDelay = showDelay;
    this.minimumDelay = minimumDelay;
    this.shouldShowOffline = shouldShowOffline;
    this.maxSyncDelay = maxSyncDelay;
    this.priority = priority;
    this.shouldIgnoreDnd = shouldIgnoreDnd;
  }

  public final long getMaxShowCount() {
    return this.maxShowCount;
  }

  public final long getMaxSyncDelay() {
    return this.maxSyncDelay;
  }

  public final long getMinimumDelay() {
    return this.minimumDelay;
  }

  public final long getPriority() {
    return this.priority;
  }

  public final boolean isShouldIgnoreDnd() {
    return this.shouldIgnoreDnd;
  }

  public final boolean isShouldShowOffline() {
    return this.shouldShowOffline;
  }

  public final long getShowDelay() {
    return this.showDelay;
  }

  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof DeliveryControls) {
        DeliveryControls deliveryControls = (DeliveryControls) obj;
        if (maxShowCount == deliveryControls.maxShowCount && showDelay == deliveryControls.showDelay
            && minimumDelay == deliveryControls.minimumDelay && shouldShowOffline == deliveryControls.shouldShowOffline
            && maxSyncDelay == deliveryControls.maxSyncDelay && priority == deliveryControls.priority && shouldIgnoreDnd == deliveryControls.shouldIgnoreDnd) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    // This covers maxShowCount, showDelay and minimumDelay, and it ends with an extra * 31 so that
    // the next field can just be added.
    int result = (((((Long.hashCode(maxShowCount) * 31) + Long.hashCode(showDelay)) * 31) + Long.hashCode(minimumDelay)) * 31);
    boolean showOffline = this.shouldShowOffline;
    // Example: with all longs zero and only shouldShowOffline true, result is 0, then (1 * 31 *
    // 31) * 31 = 29791, plus 0 for shouldIgnoreDnd; with only shouldIgnoreDnd true the hash is 1
    // instead.
    int combined = (((((result + (showOffline ? 1 : 0)) * 31) + Long.hashCode(maxSyncDelay)) * 31) + Long.hashCode(priority)) * 31;
    boolean ignoreDnd = this.shouldIgnoreDnd;
    return combined + (ignoreDnd ? 1 : 0);
  }

  public String toString() {
    return "DeliveryControls(maxShowCount=" + maxShowCount + ", showDelay=" + showDelay + ", minimumDelay=" + minimumDelay + ", shouldShowOffline=" + shouldShowOffline + ", maxSyncDelay=" + maxSyncDelay + ", priority=" + priority + ", shouldIgnoreDnd=" + shouldIgnoreDnd + ")";
  }
}
