/*
 * Runs one print request taken from an Intent on a worker thread, and serves as the callback a
 * JalviviaPrintJob uses while it executes. run turns the Intent into a job, either from a scheme
 * string via Data or from JSON via Gson. It executes the job with this object as callback, then
 * deletes the job's temporary files. During execution the job calls back here for cancellation
 * state, drivers, progress and errors (all forwarded to the owning service), for header and footer
 * templates, and for limits read from AppSettings. After handling or catching an exception, run
 * ends by calling onFinishThread.
 */
package ru.a402d.rawbtprinter;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import jalvivia.api.attributes.AttributesString;
import jalvivia.api.command.CommandDrawLine;
import jalvivia.api.command.JalviviaCommand;
import jalvivia.sdk.JalviviaCommandInstanceCreator;
import jalvivia.sdk.JalviviaPrintJob;
import jalvivia.sdk.drivers.PosDriverInterface;
import jalvivia.sdk.templates.DocumentTemplate;
import jalvivia.sdk.templates.DocumentTemplateNone;
import jalvivia.sdk.utils.File;

import ru.a402d.prnviewer.Settings;
import ru.a402d.rawbtprinter.settings.AppSettings;
import ru.a402d.rawbtprinter.templates.DocumentTemplateDefault;
import ru.a402d.rawbtprinter.templates.DocumentTemplateSimple;
import ru.a402d.rawbtprinter.utils.Data;

class PrintThread implements Runnable, JalviviaPrintJob.JalviviaPrintJobCallback {


    private final JalviViaPrintService callback;
    private final Intent intent;
    private final AppSettings settings;

    PrintThread(Intent intent, JalviViaPrintService callback) {
        this.callback = callback;
        this.intent = intent;
        // Settings are built once per thread with the service as context, so every limit read
        // during the job comes from this one object.
        this.settings = new AppSettings(callback);

    }

    /**
     * The overrides from here on form the job's callback interface; most simply forward to the
     * owning service.
     */
    @Override
    public boolean isCancelled() {
        return this.callback.isCancelled();
    }

    @Override
    public PosDriverInterface driver_get(String id) {
        return callback.driver_get(id);
    }

    @Override
    public void showProgress(String msg) {
        callback.showProgress(msg);
    }

    @Override
    public void showError(String msg) {
        callback.showError(msg);
    }

    @Override
    public void run() {
        // LifeCycle
        if (Looper.myLooper() == null) Looper.prepare();
        // The thread gets a Looper above only if it has none, because Looper.prepare throws when
        // one already exists; any exception inside this try cancels the service, shows its
        // localized message and still reaches onFinishThread.
        try {

            if (intent != null) {
                final String action = intent.getAction();
                if ("ru.a402d.rawbtprinter.action.PRINT_JALVIVIA".equals(action)) {
                    final String data = intent.getStringExtra("ru.a402d.rawbtprinter.extra.DATA");
                    if (data == null) {
                        callback.cancel();
                        callback.showError("NO DATA");
                    } else {
                        // A null result from the scheme conversion is treated as disallowed HTML
                        // content and aborts without printing.
                        JalviviaPrintJob jalviviaPrintJob = Data.jalviviaSchemeToJob(data, settings, null);
                        if (jalviviaPrintJob == null) {
                            callback.cancel();
                            callback.showError("HTML NOT ALLOWED");
                        } else {

                            // Preview sends the job to the virtual printer with no template and
                            // ignores the copy count; a real print uses the current printer and
                            // the configured copies.
                            if (settings.isPreviewMode()) {
                                jalviviaPrintJob.setPrinter("virtual");
                                jalviviaPrintJob.setTemplate("none");
                            } else {
                                jalviviaPrintJob.setPrinter("current");
                                jalviviaPrintJob.setCopies(settings.getCopies());
                            }
                            handleActionJob(jalviviaPrintJob);
                            // Temp files are deleted only after execute returns normally; an
                            // exception skips this line and goes to the catch.
                            File.deleteTempFiles(jalviviaPrintJob);
                        }
                    }
                } else if ("jalvivia.action.PRINT".equals(action)) {

                    GsonBuilder builder = new GsonBuilder();
                    // Registering JalviviaCommandInstanceCreator makes Gson use it whenever it
                    // deserializes a value declared as JalviviaCommand.
                    builder.registerTypeAdapter(JalviviaCommand.class, new JalviviaCommandInstanceCreator());
                    Gson gson = builder.create();
                    String data = intent.getStringExtra("jalvivia.action.extra.JOB_JSON");
                    JalviviaPrintJob jalviviaPrintJob = gson.fromJson(data, JalviviaPrintJob.class);
                    // Gson returns null for a null or empty JSON string, so a missing extra lands
                    // here; unlike the other error branches, this one does not cancel the service.
                    if (jalviviaPrintJob == null) {
                        callback.showError("No data to print");
                    } else {
                        handleActionJob(jalviviaPrintJob);
                        File.deleteTempFiles(jalviviaPrintJob);
                    }

                } else {
                    callback.cancel();
                    callback.showError("Wrong Intent Action");
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            callback.cancel();
            callback.showError(e.getLocalizedMessage());
        }
        // Called on every path out of the try, including the case of a null Intent, so the service
        // always learns that this thread ended.
        callback.onFinishThread();
    }

    private void handleActionJob(JalviviaPrintJob jalviviaPrintJob) {
        // Passes this object as the job's callback, which is how the overrides in this class get
        // called.
        jalviviaPrintJob.execute(this);
    }

    @Override
    public void print_free_note(PosDriverInterface pdi) {
        try {
            if (RawPrinterApp.isFreeVersion()) {
                AttributesString ats = new AttributesString();
                ats.setAlignment("center");

                AttributesString atsw = new AttributesString();
                atsw.setDoubleHeight(true);
                atsw.setBold(true);
                atsw.setAlignment("center");

                // The same centered '*' line frames the notice above and below; the first notice
                // text uses the bold double-height attributes, the second uses the plain centered
                // ones.
                CommandDrawLine cmdLine = new CommandDrawLine(Character.valueOf('*'), ats);
                pdi.drawCharLine(cmdLine);
                pdi.text_as_image(getContext().getString(R.string.free_notice), atsw);
                pdi.text_as_image(getContext().getString(R.string.free_notice_personal_only), ats);
                pdi.drawCharLine(cmdLine);
            }
        } catch (Exception e) {
            // Failures are only logged, so the free notice can never abort the job.
            e.printStackTrace();
        }

    }

    @Override
    public void print_footer(PosDriverInterface pdi, String template) {
        // A new template object is built on every call, so header and footer share no template
        // state.
        DocumentTemplate docTemplate = get_template(template);
        docTemplate.footer(pdi);
    }

    @Override
    public void print_header(PosDriverInterface pdi, String template) {
        DocumentTemplate docTemplate = get_template(template);
        docTemplate.head(pdi);
    }

    DocumentTemplate get_template(String templateName) {
        DocumentTemplate docTemplate;
        // "simple" and "none" select their own templates; every other name, including unknown
        // ones, falls back to DocumentTemplateDefault.
        switch (templateName) {
            case "simple": {
                docTemplate = new DocumentTemplateSimple();
                break;
            }
            case "none":
                docTemplate = new DocumentTemplateNone();
                break;
            default:
                docTemplate = new DocumentTemplateDefault();
                break;
        }
        return docTemplate;
    }


    @Override
    public Context getContext() {
        return callback.getContext();
    }

    @Override
    public boolean isFreeVersion() {
        return RawPrinterApp.isFreeVersion();
    }

    @Override
    public Settings getEmulatorSettings() {
        // A new instance is returned on each call, so changes made to one are not seen by later
        // callers.
        return new Settings(); // default settings
    }

    @Override
    public int getLimitFileSize() {
        // Limits are read from settings at each call rather than cached here.
        return settings.getLimitFileSizes();
    }

    @Override
    public int getLimitPages() {
        return settings.getLimitPages();
    }

    @Override
    public boolean isPrintAfterPageCut() {
        return settings.isPrintAfterPageCut();
    }
}
