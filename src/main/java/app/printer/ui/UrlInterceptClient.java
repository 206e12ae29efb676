/*
 * Routes every link the WebView tries to follow, checking in a fixed order: the jalvivia: scheme,
 * a printable file ending, an intent: URI, then anything else. shouldOverrideUrlLoading returns
 * true on every path, so the WebView never follows a link by itself, and a page loads only through
 * loadUrlInWebView after the user confirms. The private helpers are dialog button callbacks. The
 * activity supplies the context for intents, dialogs and toasts, and webView receives confirmed
 * loads.
 */
package app.printer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.activity.PrintDownloadActivity;
import ru.a402d.rawbtprinter.activity.PrintJalviViaActivity;

/**
 * Abstract WebViewClient used by activities to intercept navigation to
 * printable content, jalvivia: links and intent: URIs.
 */
public abstract class UrlInterceptClient extends WebViewClient {

    private final Activity activity;
    protected final WebView webView;

    protected UrlInterceptClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Positive-button callback of the download dialog. It passes the URL as intent data to
     * PrintDownloadActivity and ignores the dialog arguments.
     */
    private void startDownloadActivity(String url, DialogInterface dialogInterface, int whichButton) {
        Intent downloadFile = new Intent(activity, PrintDownloadActivity.class);
        Uri data = Uri.parse(url);
        downloadFile.setData(data);
        activity.startActivity(downloadFile);
    }

    private void loadUrlInWebView(String url, DialogInterface dialogInterface, int whichButton) {
        webView.loadUrl(url);
    }

    /**
     * Neutral-button callback. The chooser starts only when some activity resolves the plain
     * ACTION_VIEW intent, so nothing happens if no installed app can view the URI.
     */
    private void openWithChooser(Uri uri, DialogInterface dialogInterface, int whichButton) {
        PackageManager manager = activity.getPackageManager();
        Intent open = new Intent(Intent.ACTION_VIEW).setData(uri);
        Intent openChooser = Intent.createChooser(open, activity.getString(R.string.open_url));
        if (open.resolveActivity(manager) != null) {
            activity.startActivity(openChooser);
        }
    }

    /**
     * Runs when the dialog is shown. It makes the Yes button focusable even in touch mode and
     * focuses it, so a hardware Enter key confirms. Any exception, such as a missing button, is
     * swallowed.
     */
    private static void focusPositiveButton(AlertDialog dialog, DialogInterface dialogInterface) {
        try {
            View positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveBtn.setFocusable(true);
            positiveBtn.setFocusableInTouchMode(true);
            positiveBtn.requestFocus();
        } catch (Exception e) {
            /* Just ignore */
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Load errors are reported only as a short toast of the description.
        Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Ignore any navigations if the activity is gone
        if (activity == null || activity.isFinishing()) {
            // Returning true consumes the navigation, so nothing loads once the activity is
            // finishing or gone.
            return true;
        }
        // Handle jalvivia: scheme directly
        if (url.startsWith("jalvivia:")) {
            Intent i = new Intent(activity, PrintJalviViaActivity.class);
            Uri data = Uri.parse(url);
            i.setData(data);
            activity.startActivity(i);
            return true;
        }

        // If this is a printable file type, ask the user whether to download and print
        if (url.endsWith(".txt") || url.endsWith(".pdf") || url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".webp") || url.endsWith(".prn")) {
            // This check runs before the intent: branch, and the endings are case-sensitive. For
            // example, "a/b.pdf" gets this prompt, while "a/b.PDF" falls through to the generic
            // dialog.
            new AlertDialog.Builder(activity)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle("DOWNLOAD & PRINT")
                    .setMessage(url)
                    .setNegativeButton(jalvivia.sdk.btpair.R.string.dialog_cancel, null)
                    .setPositiveButton(R.string.btnTxtPrint, (dialog, which) -> startDownloadActivity(url, dialog, which))
                    .show();
            return true;
        }

        // Handle Android intent: URIs
        if (url.startsWith("intent:")) {
            try {
                // The intent is started only if some activity resolves it. Clearing the component
                // and selector and adding BROWSABLE sends it through normal resolution. An
                // unresolvable or malformed URI falls through to the generic prompt below.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    if ("ru.a402d.rawbtprinter".equals(intent.getPackage())) {
                        // own package: call directly, but only as a browsable link
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        activity.startActivity(intent);
                        return true;
                    } else {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        activity.startActivity(intent);
                        return true;
                    }
                }
            } catch (Exception e) {
                // ignore and fall through
                e.printStackTrace();
            }
        }

        Uri actionUri = Uri.parse(url);
        // Any other URL asks before it is loaded here. create() is used instead of show() so that
        // the neutral button and the show listener are attached before the dialog appears.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setIcon(R.mipmap.alert)
                .setTitle(activity.getString(R.string.open_url))
                .setMessage(url)
                .setNegativeButton(activity.getString(R.string.btn_no), null)
                .setPositiveButton(activity.getString(R.string.btn_yes), (di, which) -> loadUrlInWebView(url, di, which))
                .create();
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.reSelectTxt), (di, which) -> openWithChooser(actionUri, di, which));
        dialog.setOnShowListener(di -> focusPositiveButton(dialog, di));
        dialog.show();
        return true;
    }

}
