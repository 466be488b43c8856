/*
 * Immutable pair of an event name and a JSON condition. The constructor rejects null for both, and
 * equals compares them with the null-safe Intrinsics.areEqual.
 */
package app.model2;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class TriggerCondition {
  private final String eventName;
  private final JSONObject condition;

  public TriggerCondition(String eventName, JSONObject condition) {
    Intrinsics.checkNotNullParameter(eventName, "eventName");
    Intrinsics.checkNotNullParameter(condition, "condition");
    this.eventName = eventName;
    this.condition = condition;
  }

  public final JSONObject getCondition() {
    return this.condition;
  }

  public final String getEventName() {
    return this.eventName;
  }

  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof TriggerCondition) {
        TriggerCondition triggerCondition = (TriggerCondition) obj;
        if (Intrinsics.areEqual(this.eventName, triggerCondition.eventName) && Intrinsics.areEqual(this.condition, triggerCondition.condition)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    String name = this.eventName;
    int conditionHash = 0;
    // The result is the name hash * 31 plus the condition hash. Example: an empty event name
    // hashes to 0, so a condition named "" hashes to just its JSONObject's own hashCode.
    int result = (name != null ? name.hashCode() : 0) * 31;
    JSONObject json = this.condition;
    if (json != null) {
      conditionHash = json.hashCode();
    }
    return result + conditionHash;
  }

  public String toString() {
    return "TriggerCondition(eventName=" + this.eventName + ", condition=" + this.condition + ")";
  }
}
