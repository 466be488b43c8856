/*
 * Single-method callback that is handed an Action through onAction.
 */
package actions;

import com.zenleren.sdk.tracking.d360.action.models.Action;

public interface ActionCallback {
    void onAction(Action action);
}
