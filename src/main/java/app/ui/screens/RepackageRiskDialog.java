/*
 * Alert dialog built on BaseAlertDialog that shows the app-certificate repackaging warning and
 * takes no arguments. It overrides the base steps to set the message text, hide the go-to-app and
 * close buttons, mark the created dialog as not cancelable and log when it is shown. getFragmentId
 * gives 3.
 */
package app.ui.screens;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import de.telekom.protectmobile.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import alerts.PermissionReporter;

import alert.BaseAlertDialog;

public final class RepackageRiskDialog extends BaseAlertDialog {
    private static final String CLASS_NAME = BaseAlertDialog.class.getSimpleName();

    @Override
    protected String getDialogName() {
        String className = CLASS_NAME;
        Intrinsics.checkNotNullExpressionValue(className, "CLASS_NAME");
        return className;
    }

    @Override
    protected void onDialogReady() {
        PermissionReporter.logInfo("Show pop-up to user about App Certificate repackaging");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Applied to the Dialog object the base class created, after super.onCreateDialog returns
        // it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected void prepareContent() {
        getBinding().titleText.setText(R.string.repackage_risk_alert_message);
    }

    @Override
    protected void setButtonText(Resources resources) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        getBinding().goToAppButton.setVisibility(View.GONE);
        getBinding().closeButton.setVisibility(View.GONE);
    }

    @Override
    protected void readArguments(Bundle args) {
        // No arguments are read; only the non-null check on the bundle remains.
        Intrinsics.checkNotNullParameter(args, "args");
    }

    @Override
    protected int getFragmentId() {
        return 3;
    }

    public static final RepackageRiskDialog newInstance() {
        return FACTORY.create();
    }

    public static final class Factory2 {
        private Factory2() {
        }

        public final RepackageRiskDialog create() {
            return new RepackageRiskDialog();
        }

        public Factory2(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Shared stateless factory used by newInstance; create returns a new dialog without arguments.
     */
    public static final Factory2 FACTORY = new Factory2((DefaultConstructorMarker) null);
}
