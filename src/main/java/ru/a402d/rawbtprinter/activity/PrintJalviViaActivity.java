package ru.a402d.rawbtprinter.activity;

import java.io.IOException;

import jalvivia.sdk.JalviviaPrintJob;

import ru.a402d.rawbtprinter.R;

/** rawbt: and jalvivia: links: what follows the scheme is the payload that buildPrintJob reads */
public class PrintJalviViaActivity extends PrintDialogActivity {

    @Override
    protected boolean isDirectMode() {
        return false;
    }

    @Override
    protected JalviviaPrintJob createPrintJob() throws IOException {
        String link = getIntent().getDataString();
        if (link == null) throw new IOException(getString(R.string.no_data_to_print));
        return buildPrintJob(link.substring(link.indexOf(':') + 1));
    }
}
