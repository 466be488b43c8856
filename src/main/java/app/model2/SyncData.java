/*
 * Immutable holder of a global delay, a DndTime window and a list of trigger campaigns. equals
 * compares all three, and the list compares element by element through TriggerCampaign.equals,
 * which that class does not override, so two lists match only when they hold the same campaign
 * instances in the same order.
 */
package app.model2;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SyncData {
  private final long globalDelay;
  private final DndTime dndTime;
  private final List<TriggerCampaign> campaigns;

  public SyncData(long globalDelay, DndTime dndTime, List<TriggerCampaign> list) {
    // A null dndTime or campaigns throws at construction. The list is stored as given, so later
    // changes made through the caller's reference show through getCampaigns, equals and hashCode.
    Intrinsics.checkNotNullParameter(dndTime, "dndTime");
    Intrinsics.checkNotNullParameter(list, "campaigns");
    this.globalDelay = globalDelay;
    this.dndTime = dndTime;
    this.campaigns = list;
  }

  public final List<TriggerCampaign> getCampaigns() {
    return this.campaigns;
  }

  public final DndTime getDndTime() {
    return this.dndTime;
  }

  public final long getGlobalDelay() {
    return this.globalDelay;
  }

  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof SyncData) {
        SyncData syncData = (SyncData) obj;
        if (this.globalDelay == syncData.globalDelay && Intrinsics.areEqual(this.dndTime, syncData.dndTime) && Intrinsics.areEqual(this.campaigns, syncData.campaigns)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    int result = Long.hashCode(this.globalDelay) * 31;
    DndTime dndTime = this.dndTime;
    int hashCode = (result + (dndTime != null ? dndTime.hashCode() : 0)) * 31;
    List<TriggerCampaign> list = this.campaigns;
    return hashCode + (list != null ? list.hashCode() : 0);
  }

  public String toString() {
    return "SyncData(globalDelay=" + this.globalDelay + ", dndTime=" + this.dndTime + ", campaigns=" + this.campaigns + ")";
  }
}
