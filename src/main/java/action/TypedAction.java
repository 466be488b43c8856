package action;

import actionmodel.ActionType;
import runtime.NullChecks;

/**
 * Both arguments pass a parameter null check before the type is stored.
 */
public class TypedAction {

  private final ActionType actionType;

  public TypedAction(ActionType actionType, String value) {
    NullChecks.checkParameter(actionType, "actionType");
    NullChecks.checkParameter(value, "value");
    this.actionType = actionType;
  }

  public ActionType getActionType() {
    return this.actionType;
  }
  
}
