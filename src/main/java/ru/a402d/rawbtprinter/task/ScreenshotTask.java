/*
 * Renders a WebView's whole page into a bitmap sized to the printer's dots per line, saves it as a
 * PNG in the app cache, then either previews it or sends it as a print job. onPreExecute shows the
 * splash and computes the target size on the UI thread, doInBackground renders and writes the
 * file, and onPostExecute hides the splash and passes the file on. The size fields and file are
 * shared between these steps in that order.
 */
package ru.a402d.rawbtprinter.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Objects;

import jalvivia.api.JalviviaApiHelper;
import jalvivia.sdk.JalviviaPrintJob;
import jalvivia.api.attributes.AttributesImage;
import jalvivia.sdk.utils.JalviviaHelper;

import app.printer.ui.ViewCaptureUtils;

import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.activity.MainActivity;
import ru.a402d.rawbtprinter.fragment.BrowserFragment;
import ru.a402d.rawbtprinter.settings.AppSettings;

public class ScreenshotTask extends AsyncTask<Void, Void, Boolean> {
    private final BrowserFragment fragment;
    private final WebView webView;
    private final boolean previewScreenshot;

    /**
     * Filled in onPreExecute and read by doInBackground.
     */
    private float contentHeight, scHeight;
    private int scWidth, windowWidth;

    AppSettings settings;


    private File file;

    public ScreenshotTask(BrowserFragment fragment, WebView webView, boolean previewScreenshot) {
        this.fragment = fragment;
        this.webView = webView;
        windowWidth = 0;

        contentHeight = 0;
        scWidth = 0;
        scHeight = 0;

        this.previewScreenshot = previewScreenshot;

    }


    @Override
    protected void onPreExecute() {
        fragment.showSplash(true);

        settings = new AppSettings(fragment.getActivity());

        scWidth = settings.getDots_per_line();
        // If a lookup throws, a toast is shown and the later sizes keep their zero defaults.
        try {
            windowWidth = ViewCaptureUtils.getScreenWidthPixels(fragment.requireActivity());
            contentHeight = (webView.getContentHeight() * ViewCaptureUtils.getScreenDensity(fragment.requireActivity()));
            // Height is scaled by the same ratio as width; e.g. content 1000 at density 2 gives
            // 2000, and with 384 dots over a 1080 window gives about 711.1.
            scHeight = contentHeight * scWidth / windowWidth;
        } catch (Exception e) {
            RawPrinterApp.showToast("Exception " + e.getClass().getSimpleName());
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(Boolean done) {

        try {
            fragment.showSplash(false);
            // False means capture or saving failed and was already reported, so only the splash is
            // hidden.
            if (done) {
                if (previewScreenshot) {
                    ((MainActivity) fragment.requireActivity()).fragmentBmpWithUri(Uri.fromFile(file), false);
                } else {
                    // The image job uses the graphics filter from settings.
                    AttributesImage attrImage = new AttributesImage();
                    attrImage.setGraphicFilter(settings.getGraphics_mode_bmp());
                    JalviviaPrintJob jalviviaPrintJob = new JalviviaPrintJob();
                    jalviviaPrintJob.setPremium(true);
                    jalviviaPrintJob.image(Uri.fromFile(file), attrImage);
                    JalviviaApiHelper.startActionPrintJob(RawPrinterApp.getAppContext(), JalviviaHelper.prepareJob(jalviviaPrintJob, RawPrinterApp.getAppContext()));
                }
            }
        } catch (Exception e) {
            RawPrinterApp.showToast("Exception " + e.getClass().getSimpleName());
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            Bitmap bmp = ViewCaptureUtils.captureViewBitmap(webView, scWidth, scHeight);
            // A null capture leaves file unset, and returning false keeps onPostExecute from using
            // it.
            if (bmp == null) return false;

            Context appContext = RawPrinterApp.getAppContext();
            String path = Objects.requireNonNull(appContext).getCacheDir().toString();

            // Fixed name, so each run overwrites the previous screenshot.
            file = new File(path, "/screenshot.png");

            try (OutputStream fOut = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                fOut.flush();
            }
            // The bitmap is freed once written; later steps only use the file.
            bmp.recycle();
        } catch (Exception e) {
            RawPrinterApp.showError(e.getLocalizedMessage());
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
