/*
 * Collects diagnostic log files into a password-protected zip in the background and offers it
 * through an email chooser. The body combines diagnostics text with the text passed under
 * EXTRA_TEXT_KEY. launch either shows a dialog where the user must describe the problem or starts
 * the activity directly with default text. onCreate injects dependencies and starts
 * LogCollectTask, whose onPostExecute builds the email. When the chooser returns, onActivityResult
 * deletes the zip and finishes. Pausing cancels a running task and closes the progress dialog.
 */
package com.velrino.zonealarm.mobilesecurity.Logger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import de.telekom.protectmobile.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.logging.FileLogger;
import app.logging.HttpLogger;
import app.logging.MetadataExporter;

import archive.ZipHelper;

import alerts.AppHelper;
import alerts.LicenseState;

public class SendLogActivity extends Activity {

    /**
     * Decides the recipient in sendEmail through isSpecificCarrier.
     */
    LicenseState regionProvider;

    /**
     * Writes the metadata file that is added to the zip.
     */
    MetadataExporter sdkLogProvider;

    /**
     * Supplies its log file for the zip.
     */
    HttpLogger networkLogProvider;

    /**
     * Decides whether, and from which directory, the URL filtering logs are collected.
     */
    UrlFilteringManager urlFilteringManager;

    /**
     * Provides the log directory for logfile1/logfile2 and the diagnostics text of the email body.
     */
    AppHelper logFileHelper;

    /**
     * Set only in onCreate when the files directory is available; cleared only when a running task
     * is cancelled.
     */
    private LogCollectTask logTask;
    /**
     * Set in sendEmail only when the zip exists, and cleared after it is deleted in
     * onActivityResult.
     */
    private String zipFilePath = null;
    private ProgressDialog progressDialog;
    /**
     * Defaults to "" in onCreate, so it holds either the intent text or an empty string.
     */
    private String extraText;

    /**
     * Only a RUNNING task is cancelled; cancel(true) may interrupt the background thread, and
     * AsyncTask then skips onPostExecute, so no email is prepared.
     */
    void cancelLogTask() {
        if (logTask != null && logTask.getStatus() == AsyncTask.Status.RUNNING) {
            logTask.cancel(true);
            logTask = null;
        }
    }

    /**
     * Nulling the reference makes repeated calls from onPause and onPostExecute no-ops.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void finishOnAcknowledge(DialogInterface dialog, int which) {
        finish();
    }

    private void finishOnPositive(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Backing out of the progress dialog stops collection and closes the screen instead of leaving
     * an empty activity.
     */
    private void onProgressCancelled(final DialogInterface dialog) {
        cancelLogTask();
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileLogger.info("onActivityResult");
        // 1000 is the request code used by sendEmail. The result code is ignored, so the zip is
        // deleted whether or not the user sent it.
        if (requestCode == 1000) {
            if (zipFilePath != null) {
                File zipFile = new File(zipFilePath);
                if (zipFile.exists()) {
                    // If deletion fails, the path is kept and a warning is logged; the activity
                    // finishes either way.
                    if (zipFile.delete()) {
                        zipFilePath = null;
                    } else {
                        FileLogger.warn("failed to delete zipFile: " + zipFile.getAbsolutePath());
                    }
                }
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ZaApplication zaApplication = (ZaApplication) getApplication();
        zaApplication.getZaComponent().injectSendLogActivity(this);

        super.onCreate(savedInstanceState);

        extraText = "";
        // The null check on the extra keeps extraText at "" instead of null when the intent
        // carries no text.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("EXTRA_TEXT_KEY") != null) {
            extraText = getIntent().getExtras().getString("EXTRA_TEXT_KEY");
        }
        final File logBaseDir = getFilesDir();
        // Without a files directory no task is started; the neutral dialog button finishes the
        // activity.
        final String baseDir = (logBaseDir != null) ? logBaseDir.getAbsolutePath() : null;
        if (baseDir != null) {
            // The zip password comes from a string resource and is passed untouched to ZipHelper.
            logTask = new LogCollectTask(baseDir, getResources().getString(R.string.log_pass));
            logTask.execute();
        } else {
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.report_bug)).setMessage(getResources().getString(R.string.collecting_log_error)).setNeutralButton(getApplicationContext().getResources().getString(R.string.ok), (dialog, which) -> finishOnAcknowledge(dialog, which)).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Collection is only started in onCreate, so a task cancelled here is not restarted when
        // the activity resumes.
        cancelLogTask();
        dismissProgressDialog();
    }

    void showErrorDialog(final String errorMsg) {
        new AlertDialog.Builder(this).setTitle(getString(R.string.short_app_name)).setMessage(errorMsg).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(R.string.ok, (dialog, which) -> finishOnPositive(dialog, which)).show();
    }

    void showProgressDialog(final String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        // Cancelable so the back key fires onProgressCancelled, which stops the task and finishes.
        progressDialog.setCancelable(true);

        progressDialog.setOnCancelListener((dialog) -> onProgressCancelled(dialog));
        progressDialog.show();
    }

    class LogCollectTask extends AsyncTask<Void, Void, Boolean> {
        final String logFilePath;
        private final String zipPassword;

        LogCollectTask(final String baseDir, final String zipPassword) {
            // The name gets a second-resolution timestamp formatted with Locale.US so the digits
            // stay ASCII on any device locale. Despite the .log suffix, this path receives the zip
            // archive.
            logFilePath = baseDir + "/logfile_" + new SimpleDateFormat("yyyy_MM_dd__HH_mm_ss", Locale.US).format(new Date()) + ".log";
            this.zipPassword = zipPassword;
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            final List<File> fileList = new ArrayList<>();

            // Remembers the logger state so finally can restore it exactly, whether it was on or
            // off.
            boolean enabled = FileLogger.isEnabled();
            final File logFile = new File(logFilePath);
            // A leftover file with the same name is removed first; if that removal fails, the task
            // reports failure without zipping.
            if (logFile.exists() && !logFile.delete()) {
                return Boolean.FALSE;
            }

            // Records whether the URL SDK logger was switched off, so finally turns it back on
            // only in that case.
            boolean enableUrlfLogger = false;
            try {
                // FileLogger stays off for the whole collection and zipping and is restored in
                // finally, even when an exception returns FALSE.
                FileLogger.setEnabled(false);
                String logDir = logFileHelper.getLogDirectory();
                // Both fixed file names are added without checking that they exist.
                fileList.add(new File(logDir, "logfile1.txt"));
                fileList.add(new File(logDir, "logfile2.txt"));
                fileList.add(sdkLogProvider.writeMetadataFile());

                fileList.add(networkLogProvider.getLogFile());

                if (urlFilteringManager.isOnpFeatureSupported()) {
                    // Add all ONP logs
                    final String urlfLogDir = urlFilteringManager.getUrlfLogDir();
                    // An empty or null directory skips the URL logs entirely and leaves the SDK
                    // logger untouched.
                    if (!TextUtils.isEmpty(urlfLogDir)) {
                        UrlReputationSdk.setFileLoggerEnable(false);
                        enableUrlfLogger = true;

                        final File urlfLogDirFile = new File(urlfLogDir);
                        if (urlfLogDirFile.isDirectory()) {
                            final File[] files = urlfLogDirFile.listFiles();
                            if (files != null) {
                                for (final File f : files) {
                                    // Only regular files at the top level are taken;
                                    // subdirectories are not searched.
                                    if (f.isFile() && f.exists()) {
                                        fileList.add(f);
                                    }
                                }
                            }
                        }
                        else {
                            Log.e("NEMO", "Unable to collect urlf logs");
                        }
                    }
                }
                // Any exception while gathering or zipping lands in the catch and yields FALSE;
                // finally still runs before that return.
                ZipHelper.INSTANCE.zipWithPassword(fileList, logFile, zipPassword);

            } catch (Exception e) {
                Log.d("NEMO", "exception", e);
                return Boolean.FALSE;
            } finally {
                FileLogger.setEnabled(enabled);

                // Errors while re-enabling the SDK logger are swallowed so they cannot change the
                // task result.
                try {
                    if (enableUrlfLogger) {
                        UrlReputationSdk.setFileLoggerEnable(true);
                    }

                } catch (Exception e) {
                    // NOP
                }
            }

            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dismissProgressDialog();
            // On FALSE the user sees an error dialog whose OK button finishes the activity.
            if (!result) {
                showErrorDialog(getString(R.string.log_failed_to_prepare));
                return;
            }
            try {
                sendEmail(logFilePath);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(SendLogActivity.this, "Failed to send logs: " + e.toString(), Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is visible for the whole
            // collection.
            showProgressDialog(getString(R.string.log_collecting));
        }
    }

    private static void sendBugReport(final EditText editText, final Activity activity, final Dialog dialog, final View view) {
        // Null or empty text only shows a toast and leaves the dialog open for input.
        if (editText.getText() == null || (editText.getText() != null && editText.getText().toString().length() <= 0)) {
            Toast.makeText(activity, R.string.please_tell_us_problem, Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent intent = new Intent(activity, SendLogActivity.class);
        intent.putExtra("EXTRA_TEXT_KEY", editText.getText().toString());
        activity.startActivity(intent);
        // The dialog is closed only after the activity has been started, and only when text was
        // entered.
        AppHelper.dismissDialogSafely(dialog);
    }

    private static void showReportBugDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_bug_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final EditText editText = (EditText) dialog.findViewById(R.id.sendLogsEditText);
        final Button sendButton = (Button) dialog.findViewById(R.id.sendLogsButton);
        // The button starts grey and stays clickable; the colour only follows text length, and
        // sendBugReport enforces non-empty text.
        sendButton.setBackgroundResource(R.color.grey);

        sendButton.setOnClickListener((view) -> sendBugReport(editText, activity, dialog, view));

        editText.addTextChangedListener(new TextWatcher() {
            @Override public void afterTextChanged(Editable s) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text switches the button to the scan colour; clearing the text turns
                // it grey again.
                if (s.length() > 0) {
                    sendButton.setBackgroundColor(activity.getResources().getColor(R.color.scan));
                } else {
                    sendButton.setBackgroundResource(R.color.grey);

                }
            }
        });

        AppHelper.showDialogSafely(dialog);
    }

    public static void launch(final Activity activity) {
        // A boolean resource picks the path: the dialog requires user text, while the direct
        // launch sends the default notes text.
        if (activity.getResources().getBoolean(R.bool.should_display_report_a_bug_dialog)) {
            showReportBugDialogOnUiThread(activity);
        } else {
            final Intent intent = new Intent(activity, SendLogActivity.class);
            intent.putExtra("EXTRA_TEXT_KEY", activity.getResources().getString(R.string.email_issue_notes_default_text));
            activity.startActivity(intent);
        }
    }

    private void sendEmail(final String logFilePath) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("vnd.android.cursor.dir/email");
        String subject = getResources().getString(R.string.short_app_name) + " - Android";
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        //indicate the message and email address to
        String emailAddress = regionProvider.isSpecificCarrier() ? getResources().getString(R.string.email_address_report_a_bug_for_singtel) : getResources().getString(R.string.email_address_report_a_bug);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        final File logFile = new File(logFilePath);
        // Without the zip file, the email has no attachment and zipFilePath stays null, so
        // onActivityResult deletes nothing.
        if (logFile.exists()) {
            zipFilePath = logFilePath;
            // A FileProvider content URI with a read grant lets the chosen mail app read a file in
            // app-private storage.
            final Uri emailUri = FileProvider.getUriForFile(this, getResources().getString(R.string.file_provider_name), logFile);
            emailIntent.putExtra(Intent.EXTRA_STREAM, emailUri);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        String diagnosticInfo = logFileHelper.buildDiagnosticsInfo();
        // When diagnostics text is null, EXTRA_TEXT is not set at all, so extraText is dropped as
        // well.
        if (diagnosticInfo != null) {
            if (extraText != null) {
                diagnosticInfo += extraText;
            }
            emailIntent.putExtra(Intent.EXTRA_TEXT, diagnosticInfo);
        }

        //send the email
        startActivityForResult(Intent.createChooser(emailIntent, getResources().getString(R.string.send_email_dialog_title)), 1000);
    }

    /**
     * Builds the dialog on the UI thread even when called from another thread.
     */
    static void showReportBugDialogOnUiThread(final Activity activity) {
        activity.runOnUiThread(() -> showReportBugDialog(activity));
    }
}
