/*
 * Wraps one Status value fixed at construction and gives it a readable label.
 */
package com.velrino.urlrsdk.model;

public class UrlFilteringStatus {

    public enum Status {
        Not_Initialized, Failed_To_StartVPN, Not_Ready, Ready, Filtering
    }

    private final Status status;

    public UrlFilteringStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Ready, Not_Ready and Filtering print as their constant names, while Not_Initialized and
     * Failed_To_StartVPN become spaced phrases such as "Failed to start VPN". No current constant
     * reaches the "??" default.
     */
    @Override
    public String toString() {
        String text = null;
        switch (status) {
            case Filtering:
                text = "Filtering";
                break;
            case Ready:
                text = "Ready";
                break;
            case Not_Ready:
                text = "Not_Ready";
                break;
            case Not_Initialized:
                text = "Not initialized";
                break;
            case Failed_To_StartVPN:
                text = "Failed to start VPN";
                break;
            default:
                text = "??";
                break;
        }
        return text;
    }

}
