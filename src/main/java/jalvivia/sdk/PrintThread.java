/*
 * Runs one queued print job on a worker thread and reports how it ended. run() makes sure the
 * thread has a Looper, then executes the job with this object as its callback. Most callback
 * methods pass straight through to the service, and showError also sets the failed flag that run()
 * reads afterwards. When no error was reported, run() posts a cancelled or success message to the
 * service's handler; in both cases it then deletes the job's temporary files and tells the service
 * the thread is done.
 */
package jalvivia.sdk;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import jalvivia.sdk.drivers.PosDriverInterface;
import jalvivia.sdk.emulator.Settings;
import jalvivia.sdk.utils.File;

/**
 * Prints one job of the service's queue on its own thread and reports the result
 */
class PrintThread implements Runnable, JalviviaPrintJob.JalviviaPrintJobCallback {

    private final JalviviaPrintJob job;
    private final AbstractJalviViaPrintService service;
    private boolean failed = false;

    PrintThread(JalviviaPrintJob job, AbstractJalviViaPrintService service) {
        this.job = job;
        this.service = service;
    }

    @Override
    public void run() {
        // Looper.prepare() throws if the thread already has a Looper, so it is only called when
        // myLooper() returns null.
        if (Looper.myLooper() == null) Looper.prepare();
        try {
            job.execute(this);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from the job goes through showError, which sets failed, so the
            // success/cancel message below is skipped and only the error is reported.
            showError(e.getLocalizedMessage());
        }
        if (!failed) {
            // Cancellation is checked after execute returns. A job that was cancelled and also
            // reported an error sends only the error.
            int what = isCancelled() ? AbstractJalviViaPrintService.MyHandler.MSG_HANDLE_JOBS_CANCELED
                    : AbstractJalviViaPrintService.MyHandler.MSG_HANDLE_JOB_SUCCESS;
            // The job id is the message object, so the handler knows which job finished.
            service.mHandler.sendMessage(service.mHandler.obtainMessage(what, job.getIdJob()));
        }
        // These steps run after success, cancellation and reported failure alike, so temporary
        // files do not outlive the job.
        File.deleteTempFiles(job);
        service.onFinishThread();
    }

    @Override
    public boolean isCancelled() {
        return service.isCancelled();
    }

    @Override
    public PosDriverInterface driver_get(String printerName) {
        try {
            return service.driver_get(printerName);
        } catch (Exception e) {
            e.printStackTrace();
            // A failing lookup is turned into null, so the job sees "no driver" rather than an
            // exception.
            return null;
        }
    }

    @Override
    public void showProgress(String msg) {
        Message m = service.mHandler.obtainMessage(AbstractJalviViaPrintService.MyHandler.MSG_HANDLE_PRG, msg);
        service.mHandler.sendMessage(m);
    }

    @Override
    public void showError(String msg) {
        // The flag is set before the service is told, and run() reads it once execute has
        // returned.
        failed = true;
        service.showError(job.getIdJob(), msg, job.needOpenErrActivity);
    }

    @Override
    public void print_free_note(PosDriverInterface driver) {
        service.print_free_note(driver);
    }

    @Override
    public void print_header(PosDriverInterface driver, String template) {
        // get_template is looked up again for each call. The header and the footer of the same
        // template name each make their own lookup.
        service.get_template(template).head(driver);
    }

    @Override
    public void print_footer(PosDriverInterface driver, String template) {
        service.get_template(template).footer(driver);
    }

    @Override
    public Context getContext() {
        return service.getContext();
    }

    @Override
    public boolean isFreeVersion() {
        return service.isFreeVersion();
    }

    /** Raw ESC/POS data of a job is emulated as a 384-dot (58 mm) printer with code page 437 */
    @Override
    public Settings getEmulatorSettings() {
        return new Settings() {
            @Override
            public int getWidth() {
                return 384;
            }

            @Override
            public String getEncode() {
                return "cp437";
            }
        };
    }

    @Override
    public int getLimitFileSize() {
        return service.getLimitFileSizes();
    }

    @Override
    public int getLimitPages() {
        return service.getLimitPages();
    }

    @Override
    public boolean isPrintAfterPageCut() {
        return service.isPrintAfterPageCut();
    }
}
