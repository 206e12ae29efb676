package ru.a402d.rawbtprinter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

import app.settings.PrinterSettings;
import jalvivia.sdk.AbstractJalviViaPrintService;
import jalvivia.sdk.JalviviaPrintJob;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.dao.PrintersModel;
import jalvivia.sdk.drivers.PosDriverInterface;
import jalvivia.sdk.drivers.PrinterDriverFactory;
import jalvivia.sdk.templates.DocumentTemplate;
import ru.a402d.rawbtprinter.settings.AppSettings;
import ru.a402d.rawbtprinter.utils.Data;

/**
 * The app's print service: prints the jobs of other apps and of the app's own screens on the
 * printers of the database, with the app's templates, limits and licence
 */
public class JalviViaPrintService extends AbstractJalviViaPrintService {

    private static final String CHANNEL = "print_service";

    /** Cancels the running job and the queue (the notification's cancel action) */
    public static void cancelAction(Context context) {
        Intent intent = new Intent(ACTION_CANCEL);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public boolean isFreeVersion() {
        return RawPrinterApp.isFreeVersion();
    }

    @Override
    public int getLimitPages() {
        return new AppSettings(this).getLimitPages();
    }

    @Override
    public int getLimitFileSizes() {
        return new AppSettings(this).getLimitFileSizes();
    }

    @Override
    public boolean isPrintAfterPageCut() {
        return new AppSettings(this).isPrintAfterPageCut();
    }

    @Override
    protected void countSuccessJob() {
        PrinterSettings settings = PrinterSettings.getInstance();
        settings.setCounter(settings.getCounter() + 1);
    }

    @Override
    public List<PrinterEntity> getPrintersList() {
        return RawPrinterApp.getDatabase().printersModel().getAll();
    }

    /**
     * The connected driver of a printer named in a job ("current" for the current one);
     * a failed connection is the driver's error. null when there is no such printer.
     */
    @Override
    public PosDriverInterface driver_get(String printerName) {
        PrintersModel printers = RawPrinterApp.getDatabase().printersModel();
        PrinterEntity printer = printerName == null || "current".equals(printerName) || "raw_transfer".equals(printerName)
                ? printers.getDefault() : printers.getByName(printerName);
        if (printer == null) return null;
        PosDriverInterface driver = PrinterDriverFactory.getByProfile(printer, this);
        driver.setJobTask(taskIteration);
        String result = driver.connectPrinter(printer);
        if (!"ok".equals(result)) driver.setErrorMessage(result);
        return driver;
    }

    @Override
    public PosDriverInterface raw_driver_get(String printerName) {
        return driver_get(printerName);
    }

    @Override
    public DocumentTemplate get_template(String printerName) {
        return new PrintThread(null, this).get_template(printerName);
    }

    @Override
    public void print_free_note(PosDriverInterface driver) {
        new PrintThread(null, this).print_free_note(driver);
    }

    /** A job in the old string form, printed as the preview mode and the copies say */
    @Override
    protected JalviviaPrintJob oldFormatToJob(String data) {
        AppSettings settings = new AppSettings(this);
        JalviviaPrintJob job = Data.jalviviaSchemeToJob(data, settings, null);
        if (job == null) return null;
        if (settings.isPreviewMode()) {
            job.setPrinter("virtual");
            job.setTemplate("none");
        } else {
            job.setPrinter("current");
            job.setCopies(settings.getCopies());
        }
        return job;
    }

    /** A job from another app or the 9100 server prints with the app's settings, as auto-print's jobs do */
    @Override
    protected JalviviaPrintJob injectDefaults(JalviviaPrintJob job) {
        if (job == null) return null;
        AppSettings conf = new AppSettings(this);
        job.setDefaultAttrImage(conf.defaultAttributesImage());
        job.setDefaultAttrPdf(conf.defaultAttributesPdf());
        job.setDefaultAttrString(conf.defaultAttributesString());
        return job;
    }

    public void showProgress(String msg) {
        appShowNotify(msg);
    }

    public void showError(String msg) {
        showError(null, msg, true);
    }

    @Override
    public void appShowError(String appError) {
        RawPrinterApp.showError(appError);
    }

    @Override
    public void appShowNotify(String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent cancel = PendingIntent.getBroadcast(this, 0, new Intent(this, StopServiceReceiver.class), flag);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL) : new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.ic_stat_print)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setOngoing(true)
                .addAction(0, getString(android.R.string.cancel), cancel);
        startForeground(11, builder.build());
    }
}
