/*
 * Mutable result of ActionHandler.validate: a success flag defaulting to false, and optional
 * string data that ActionController reports as ignored on failure.
 */
package actions;

import java.util.HashMap;

public class ActionResult {

    private boolean success = false;
    private HashMap<String, String> data;


    public HashMap<String, String> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(HashMap<String, String> data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
