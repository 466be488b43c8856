/*
 * Wraps an ActionType after null-checking it and a string value; only the type is kept, and
 * getActionType() returns it.
 */
package action;

import actionmodel.ActionType;
import kotlin.jvm.internal.Intrinsics;

public class TypedAction {

  private final ActionType actionType;

  public TypedAction(ActionType actionType, String value) {
    Intrinsics.checkNotNullParameter(actionType, "actionType");
    Intrinsics.checkNotNullParameter(value, "value");
    this.actionType = actionType;
  }

  public ActionType getActionType() {
    return this.actionType;
  }
  
}
