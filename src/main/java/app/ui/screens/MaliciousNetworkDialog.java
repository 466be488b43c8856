/*
 * Alert dialog built on BaseAlertDialog that warns about a named malicious network. The factory
 * stores the name under network_name_arg and readArguments copies it into networkName.
 * prepareContent formats that name into the alert message shown in the title text, and
 * onDialogReady writes the name to the file log. The Intrinsics checks throw if a value they guard
 * is null.
 */
package app.ui.screens;

import android.os.Bundle;
import android.widget.TextView;

import de.telekom.protectmobile.R;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import app.logging.FileLogger;

import alert.BaseAlertDialog;

public final class MaliciousNetworkDialog extends BaseAlertDialog {
    private static final String CLASS_NAME = MaliciousNetworkDialog.class.getSimpleName();
    private String networkName;

    @Override
    protected String getDialogName() {
        String className = CLASS_NAME;
        Intrinsics.checkNotNullExpressionValue(className, "CLASS_NAME");
        return className;
    }

    @Override
    protected void onDialogReady() {
        FileLogger.info(Intrinsics.stringPlus("Show pop-up to user about malicious network: ", networkName));
    }

    @Override
    protected void prepareContent() {
        TextView textView = getBinding().titleText;
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String stringMessage = getResources().getString(R.string.malicious_network_alert_message);
        Intrinsics.checkNotNullExpressionValue(stringMessage, "resources.getString(R.st\u2026us_network_alert_message)");
        // Example: if the resource holds one %s and the name is guest-wifi, the shown text has
        // guest-wifi in its place; the one-element array supplies that single format argument.
        String format = String.format(stringMessage, Arrays.copyOf(new Object[]{this.networkName}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        textView.setText(format);
    }

    @Override
    protected void readArguments(Bundle args) {
        Intrinsics.checkNotNullParameter(args, "args");
        String name = args.getString("network_name_arg");
        // getString returns null both for a missing key and for a stored null, so either case
        // yields the fallback text empty arg.
        if (name == null) {
            name = "empty arg";
        }
        this.networkName = name;
    }

    @Override
    protected int getFragmentId() {
        return 1;
    }

    public static final MaliciousNetworkDialog newInstance(String networkName) {
        return FACTORY.create(networkName);
    }

    public final static class Factory2 {
        private Factory2() {
        }

        public final MaliciousNetworkDialog create(String networkName) {
            MaliciousNetworkDialog dialog = new MaliciousNetworkDialog();
            Bundle args = new Bundle();
            args.putString("network_name_arg", networkName);
            dialog.setArguments(args);
            return dialog;
        }

        public Factory2(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Shared stateless factory; newInstance delegates to it.
     */
    public static final Factory2 FACTORY = new Factory2((DefaultConstructorMarker) null);
}
