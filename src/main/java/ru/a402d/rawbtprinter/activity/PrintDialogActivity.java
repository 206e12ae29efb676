/*
 * Shows a print dialog that prepares a print job on a background worker and then prints it in one
 * of two ways: through a bound print service that reports progress back into the dialog, or as a
 * background action that closes the dialog at once. onCreate wires the buttons and queues
 * prepareJob on the single worker thread, and every view change made from the worker or the
 * service callback is posted to uiHandler on the main looper. Subclasses decide whether the launch
 * is a preview (isDirectMode) and build the job (createPrintJob). The service path is used when
 * progress display is enabled in settings, when the caller awaits a result, or when notifications
 * are disabled; callbacks are matched to this dialog by jobId.
 */
package ru.a402d.rawbtprinter.activity;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jalvivia.api.JalviviaApiHelper;
import jalvivia.sdk.AbstractJalviViaPrintService;
import jalvivia.sdk.ICallback;
import jalvivia.sdk.IJalviViaPrintService;
import jalvivia.sdk.JalviviaPrintJob;

import ru.a402d.rawbtprinter.R;

import app.printer.ui.PrintIntentHelper;
import app.settings.PrinterSettings;
import helpers.PrinterSpinnerHelper;

public abstract class PrintDialogActivity extends AppCompatActivity {
    /**
     * Holds the printer picked in the spinner; its printer is copied into pendingJob only when
     * auto-start is off.
     */
    private final JalviviaPrintJob defaultJob = new JalviviaPrintJob();
    /**
     * Written by prepareJob on the worker thread; if createPrintJob returns null, onJobReady
     * returns early and printing is neither started nor enabled by it.
     */
    private JalviviaPrintJob pendingJob = null;
    TextView progressText;
    final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread keeps prepareJob ahead of any sendPrintJob or startPrintAction queued
     * afterwards.
     */
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Non-null only between connection and disconnect or destroy; if sendPrintJob runs while it is
     * null, the exception is caught and reported like any print error.
     */
    public IJalviViaPrintService printService = null;
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            printService = IJalviViaPrintService.Stub.asInterface(iservice);
            try {
                // Without registration no progress, success or error events reach this dialog; a
                // failure here is only shown as text.
                printService.registerCallback(printCallback);
            } catch (Exception e) {
                String msg = e.getLocalizedMessage();
                uiHandler.post(() -> setStatusText(msg));

            }
        }

        private void setStatusText(String msg) {
            progressText.setText(msg);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Once null, onDestroy skips unregistering and unbinding.
            printService = null;
        }

    };
    /**
     * Random per activity instance, set on pendingJob in onJobReady and compared in every
     * callback, so events for other jobs on the same service are ignored.
     */
    protected final String jobId = UUID.randomUUID().toString();
    boolean isForResult;
    /**
     * These methods can be called off the main thread, so each view change or finish is posted to
     * uiHandler.
     */
    final ICallback printCallback = new ICallback.Stub() {
        private void onCancelled() {
            finishWithResult(false, "cancel");
        }

        private void finishWithMessage(String message) {
            finishWithResult(false, message);
        }

        private void showErrorText(String message) {
            progressText.setText(message);
        }

        private void finishOk() {
            finishWithResult(true, "ok");
        }

        private void showProgressText(String  text) {
            progressText.setText(text);
        }

        @Override
        public void onPrintCancel(String idJob) {
            // The flag is cleared before the id check, so a cancel for any job id clears it.
            printing = false;
            if (jobId.equals(idJob)) {
                uiHandler.post(() -> onCancelled());
            }
        }

        @Override
        public void onPrintError(String idJob, String message) {
            printing = false;
            if (!jobId.equals(idJob)) {
                return;
            }

            // A caller waiting for a result gets the error as the result message and the dialog
            // closes; otherwise the dialog stays open showing the error.
            Runnable runnable = isForResult
                    ? () -> finishWithMessage(message)
                    : () -> showErrorText(message);
            uiHandler.post(runnable);
        }

        @Override
        public void onPrintSuccess(String idJob) {
            // Success leaves printing unchanged because the activity finishes anyway.
            if (jobId.equals(idJob)) uiHandler.post(() -> finishOk());
        }

        @Override
        public void onProgress(String idJob, float percent) {
            if (jobId.equals(idJob)) {
                // Treats percent as a fraction: 0.425 becomes (int) 42.5 = 42, shown as "42%".
                String text = ((int) (percent * 100)) + "%";
                uiHandler.post(() -> showProgressText(text));
            }
        }
    };
    PrintIntentHelper.IntentPayload printData;
    PrinterSettings settings;
    boolean notificationsEnabled = true;
    Spinner printerSpinner;
    private boolean printing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // getCallingActivity is non-null only when launched with startActivityForResult, which
        // decides whether results are set and which print path is used.
        isForResult = getCallingActivity() != null;

        final NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // areNotificationsEnabled exists from API 24; on older versions notifications are assumed
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationsEnabled = notificationManager.areNotificationsEnabled();
        }

        setContentView(R.layout.dialog_select_printer);
        // Stops a touch outside from closing the dialog without going through finishWithResult.
        setFinishOnTouchOutside(false);
        progressText = findViewById(R.id.txtProgress);

        findViewById(R.id.btnCancel).setOnClickListener(v -> {
            progressText.setText(R.string.wait);
            // While printing, Cancel only broadcasts ACTION_CANCEL; the dialog then closes when
            // onPrintCancel arrives for this jobId. Before printing starts, it closes at once.
            if (printing) {
                // printing
                Intent intent = new Intent();
                intent.setAction(AbstractJalviViaPrintService.ACTION_CANCEL);
                sendBroadcast(intent);
            } else {
                finishWithResult(false, "canceled"); // по кнопке сдаемся
            }

        });

        settings = PrinterSettings.getInstance();
        printerSpinner = findViewById(R.id.spinnerSelectPrinter);

        // With auto-start the printer cannot be chosen here, and onJobReady starts printing as
        // soon as the job is ready.
        if (settings.isStartPrint()) {

            printerSpinner.setVisibility(View.GONE);
            findViewById(R.id.printerLabel).setVisibility(View.GONE);

        } else {
            PrinterSpinnerHelper.setupPrinterSpinner(this, this, printerSpinner, defaultJob);

        }

        findViewById(R.id.btnPrint).setOnClickListener(v -> startPrinting());

        worker.execute(this::prepareJob);
    }




    protected abstract boolean isDirectMode();

    /**
     * Runs on the main thread after prepareJob succeeds in non-direct mode.
     */
    private void onJobReady() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        if (pendingJob == null) return;
        pendingJob.setIdJob(jobId);
        if (settings.isStartPrint()) {
            startPrinting();
        } else {
            findViewById(R.id.btnPrint).setEnabled(true);
            progressText.setText(R.string.select_printer);
        }
    }

    /**
     * Direct mode forwards the data to MainActivity: a file goes with its URI and content type,
     * otherwise the text goes as ACTION_SEND extra text.
     */
    private void openPreview() {
        Intent intent;
        if (printData.fileUri != null) {
            intent = new Intent(this, MainActivity.class);
            intent.setAction("NOT_EXPORTED_PREVIEW_ACTION");
            intent.putExtra("URI", printData.fileUri);
            intent.putExtra("tip", printData.contentType);
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, printData.text);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        startActivity(intent);

    }

    /**
     * The result code is always RESULT_OK; success or failure travels in the "result" boolean and
     * the "message" string.
     */
    void finishWithResult(boolean ok, String message) {
        if (isForResult) {
            Intent result = new Intent();
            result.putExtra("result", ok);
            result.putExtra("message", message);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /**
     * Must succeed before openPreview, which reads printData.
     */
    protected void loadPrintData() throws Exception {
        printData = PrintIntentHelper.copyPreviewFromIntent(getIntent());
        if (printData == null) throw new Exception(getString(R.string.no_data_to_print));
    }

    /**
     * A "url:" prefix opens the address in MainActivity instead of printing and returns null.
     * "url:base64,xyz" strips 11 characters and decodes xyz, while "url:xyz" strips 4.
     */
    protected JalviviaPrintJob buildPrintJob(String data) {
        if (data.startsWith("url:")) {

            String url;
            if (data.startsWith("url:base64,")) {
                byte[] decoded = Base64.decode(data.substring(11), Base64.DEFAULT);
                url = new String(decoded);
            } else {
                url = data.substring(4);
            }

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            // Finishing is posted so it runs on the main thread even when this method is called
            // from the worker.
            uiHandler.post(() -> returnOpenedInBrowser());
            return null;
        }
        // Only a non-null job gets the copy count from settings.
        JalviviaPrintJob job = PrintIntentHelper.createJobFromData(data, settings, this);
        if (job != null) {
            job.setCopies(settings.getPrintCopies());
            return job;
        }
        return null;
    }

    private void returnOpenedInBrowser() {
        finishWithResult(false,"open in browser");
    }

    /**
     * Needs a non-null pendingJob; onJobReady checks that before calling it or enabling Print.
     */
    private void startPrinting() {
        printing = true;

        if (!settings.isStartPrint()) {
            pendingJob.setPrinter(defaultJob.getPrinter());
        }

        // Same condition as in onResume, so the service path relies on the binding made there.
        if (settings.isShowPrintProgress() || isForResult || !notificationsEnabled) {
            // от воркера с дайлогом во время вывода
            findViewById(R.id.btnPrint).setEnabled(false);
            progressText.setText(R.string.print_started);
            printerSpinner.setVisibility(View.GONE);
            findViewById(R.id.printerLabel).setVisibility(View.GONE);
            // Errors are shown in this dialog, so the service is told not to open its own error
            // screen.
            pendingJob.needOpenErrActivity = false;
            // Otherwise the background action is used and the dialog does not follow the print.
            worker.execute(this::sendPrintJob);
        } else {
            // фоновый вывод без Dialog
            worker.execute(this::startPrintAction);
        }
    }

    private void prepareJob() {
        try {
            Runnable runnable;
            // In direct mode the data is only loaded for a preview and no job is built.
            if (isDirectMode()) {
                loadPrintData();
                runnable = () -> openPreview();
            } else {
                pendingJob = createPrintJob();
                runnable = () -> onJobReady();
            }
            uiHandler.post(runnable);
        } catch (Exception ex) {
            uiHandler.post(() -> {
                progressText.setText(ex.getLocalizedMessage());
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                printerSpinner.setVisibility(View.GONE);
                findViewById(R.id.printerLabel).setVisibility(View.GONE);
            });
        }
    }

    private void startPrintAction() {
        try {
            // The job goes to the helper and the dialog closes at once, so no callbacks are
            // awaited on this path.
            JalviviaApiHelper.startActionPrintJob(this, pendingJob);
            finish();
        } catch (Exception e) {
            printing = false;
            // Falls back to the generic error text when the exception has no message.
            uiHandler.post(() -> showMessage(e.getLocalizedMessage() == null ? getString(R.string.error) : e.getLocalizedMessage()));
        }
    }

    private void sendPrintJob() {
        try {
            // The job is sent serialised through GSON(); the outcome arrives later through
            // printCallback.
            printService.printJalviviaPrintJob(pendingJob.GSON());
        } catch (Exception ex) {
            Runnable runnable = isForResult
                    ? () -> finishWithError(ex)
                    : () -> {
                String msg = ex.getLocalizedMessage() == null
                        ? getString(R.string.error)
                        : ex.getLocalizedMessage();
                showMessage(msg);
            };
            uiHandler.post(runnable);
        }
    }

    private void showMessage(String msg) {
        progressText.setText(msg);
    }

    private void finishWithError(Exception e) {
        finishWithResult(false, e.getLocalizedMessage());
    }
    /**
     * May return null, which leaves the dialog without a job to print.
     */
    protected abstract JalviviaPrintJob createPrintJob() throws IOException;

    // service
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters and unbinds only when a connection is active, since printService is null
        // otherwise.
        if (printService != null) {
            try {
                printService.unregisterCallback(printCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            unbindService(serviceConnection);
            printService = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds on each resume when in-dialog progress is needed; BIND_AUTO_CREATE creates the
        // service if it is not running.
        if (settings.isShowPrintProgress() || isForResult || !notificationsEnabled) {
            Intent intent = JalviviaApiHelper.createExplicitIntent();
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }


}
