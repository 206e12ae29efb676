package ru.a402d.rawbtprinter.activity;

import java.io.IOException;

import jalvivia.sdk.JalviviaPrintJob;

import ru.a402d.rawbtprinter.R;

import app.printer.ui.PrintIntentHelper;

/**
 * What other apps share, open with or select (SEND, SEND_MULTIPLE, VIEW, SENDTO, PROCESS_TEXT) as a job;
 * in preview mode it opens in the app's screens instead
 */
public class PrintShareActivity extends PrintDialogActivity {

    @Override
    protected boolean isDirectMode() {
        return settings.isPreviewMode();
    }

    @Override
    protected JalviviaPrintJob createPrintJob() throws IOException {
        JalviviaPrintJob job = PrintIntentHelper.createPrintJob(getIntent(), settings);
        if (job == null || job.getCommands().isEmpty()) throw new IOException(getString(R.string.no_data_to_print));
        return job;
    }
}
