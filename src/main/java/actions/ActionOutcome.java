/*
 * Mutable result of ActionHandler.createOutcome: a success flag that defaults to false, and
 * optional string data that ActionController reports when success is false.
 */
package actions;

import java.util.HashMap;

public class ActionOutcome {

    private boolean success = false;
    private HashMap<String, String> data;


    public HashMap<String, String> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(HashMap<String, String> data) {
        this.data = data;
    }
}
