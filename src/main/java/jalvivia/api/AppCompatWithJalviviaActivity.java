/*
 * Binds to the print service in onStart and unbinds in onStop, so the link exists only while the
 * activity is visible. Once connected, it registers the job callback, asks for the printer list
 * and then calls handleServiceConnected. Replies from the service are posted to the main thread
 * before they reach showPrinters or the handle* methods. Subclasses must create
 * spinnerSelectPrinter and adapterSelectPrinter themselves, because showPrinters ignores any
 * printer list that arrives before the adapter exists.
 */
package jalvivia.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import jalvivia.sdk.ICallback;
import jalvivia.sdk.IGetPrintersCallback;
import jalvivia.sdk.IJalviViaPrintService;
import jalvivia.sdk.PrinterInfo;

/**
 * An activity bound to the print service while it is started: its printer spinner lists the
 * service's printers with the one getSelectedPrinterName() names selected, and the service's
 * job callbacks come to the handle* methods on the main thread
 */
public abstract class AppCompatWithJalviviaActivity extends AppCompatActivity {

    protected Spinner spinnerSelectPrinter;
    protected SelectPrinterAdapter adapterSelectPrinter;
    private IJalviViaPrintService printService;
    /**
     * Binder callbacks run on binder threads, so this main-looper Handler moves them onto the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final ICallback callback = new ICallback.Stub() {
        @Override
        public void onPrintSuccess(String id) {
            handler.post(() -> handlePrintSuccess(id));
        }

        @Override
        public void onPrintError(String id, String error) {
            handler.post(() -> handlePrintError(id, error));
        }

        @Override
        public void onPrintCancel(String id) {
            handler.post(() -> handlePrintCancel(id));
        }

        @Override
        public void onProgress(String id, float progress) {
            handler.post(() -> handlePrintProgress(id, progress));
        }
    };

    private final IGetPrintersCallback printersCallback = new IGetPrintersCallback.Stub() {
        @Override
        public void onResult(PrinterInfo[] printers) {
            // Posted to the main thread because showPrinters changes the adapter and the spinner.
            handler.post(() -> showPrinters(printers));
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printService = IJalviViaPrintService.Stub.asInterface(service);
            try {
                // The callback is registered before the printers are requested. If either remote
                // call fails, the error is only printed and handleServiceConnected still runs.
                printService.registerCallback(callback);
                printService.getPrinters(printersCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            handleServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process goes away. Clearing printService makes onStop skip
            // the unregister call.
            printService = null;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        bindService(JalviviaApiHelper.createExplicitIntent(), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        try {
            // Unregisters only while connected. unbindService then always runs, since onStart
            // always bound the service.
            if (printService != null) printService.unregisterCallback(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        unbindService(connection);
        printService = null;
        super.onStop();
    }

    private void showPrinters(PrinterInfo[] printers) {
        // A printer list that arrives before a subclass creates the adapter is dropped.
        if (adapterSelectPrinter == null) return;
        adapterSelectPrinter.clear();
        adapterSelectPrinter.addAll(printers);
        // Selects the printer whose name matches getSelectedPrinterName(). When several match, the
        // last one wins, and when none match the spinner keeps its current selection.
        for (int i = 0; i < printers.length; i++) {
            if (printers[i].name.equals(getSelectedPrinterName())) spinnerSelectPrinter.setSelection(i);
        }
    }

    protected abstract String getSelectedPrinterName();

    protected abstract void handleServiceConnected();

    protected abstract void handlePrintError(String jobId, String error);

    /**
     * The progress arrives as a float and is passed on here as a boxed Float.
     */
    protected abstract void handlePrintProgress(String jobId, Float progress);

    protected abstract void handlePrintSuccess(String jobId);

    protected abstract void handlePrintCancel(String jobId);
}
