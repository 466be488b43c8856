package inapp;

import android.app.Activity;

import com.zenleren.sdk.DismissReason;
import com.zenleren.sdk.RemovalPolicy;

import common.Message;

/**
 * Callbacks of the app for in-app messages (overlays).
 */
public interface InAppDelegate {

    void onFailure(Message message, String error);

    Activity getActivity(InAppMessage message);

    RemovalPolicy getRemovalPolicy(InAppMessage message);

    void display(InAppMessage message);

    void notifyOpened(InAppMessage message);

    void notifyClosed(InAppMessage message, DismissReason reason);

    void notifyFailed(InAppMessage message, String error);

    boolean checkEngagement(InAppMessage message);
}
