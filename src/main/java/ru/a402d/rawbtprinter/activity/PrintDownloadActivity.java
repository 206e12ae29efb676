/*
 * Takes the URL from the launching intent's data and downloads it on the calling thread into the
 * app cache, naming the file after the URL's last path segment. The job is then built from a VIEW
 * intent on the downloaded file, as if another app had opened it. A failed download becomes an
 * IOException with the task's message.
 */
package ru.a402d.rawbtprinter.activity;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import jalvivia.sdk.JalviviaPrintJob;

import app.printer.ui.PrintIntentHelper;
import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.task.DownloadTask;

/** A file linked in the built-in browser (DOWNLOAD & PRINT): downloaded into the cache, then printed */
public class PrintDownloadActivity extends PrintDialogActivity {

    @Override
    protected boolean isDirectMode() {
        return false;
    }

    @Override
    protected JalviviaPrintJob createPrintJob() throws IOException {
        Uri url = getIntent().getData();
        if (url.getLastPathSegment() == null) throw new IOException(getString(R.string.no_data_to_print));
        // getName keeps only the final name part, so the file lands directly in the cache
        // directory; a later download with the same name overwrites it.
        File file = new File(getCacheDir(), new File(url.getLastPathSegment()).getName());
        DownloadTask.Result result = new DownloadTask(url.toString(), file).call();
        if (result.isError) throw new IOException(result.errMessage);
        return PrintIntentHelper.createPrintJob(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)), settings);
    }
}
