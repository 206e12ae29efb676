/*
 * Hosts a WebView that loads either the given HTML or the given URL, with JavaScript on and page
 * navigation handled by UrlInterceptClient. The print button and print() start a ScreenshotTask
 * with false, and the preview button starts one with true. Each task gets this fragment and the
 * WebView. showSplash shows or hides the splash view and uses the view found in onCreateView, so
 * it needs that method to have run.
 */
package ru.a402d.rawbtprinter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.printer.ui.UrlInterceptClient;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.task.ScreenshotTask;

import ui.OptionsMenuProvider;

/**
 * The built-in browser: a page (its URL, or HTML) whose links print through the app (UrlInterceptClient);
 * the page's screenshot prints, or opens on the image screen (ScreenshotTask)
 */
public class BrowserFragment extends Fragment implements OptionsMenuProvider {
    private WebView webView;
    private View splash;

    /**
     * Both values are stored as given; onCreateView prefers html when it is non-null and otherwise
     * loads url.
     */
    public static BrowserFragment newInstance(String url, String html) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("html", html);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the screenshot draws the whole page, not only what is on the screen
        WebView.enableSlowWholeDocumentDraw();
        View rootView = inflater.inflate(R.layout.fragment_browser, container, false);
        splash = rootView.findViewById(R.id.splash);
        webView = rootView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // An empty anonymous subclass, so behaviour is UrlInterceptClient's own.
        webView.setWebViewClient(new UrlInterceptClient(requireActivity(), webView) {
        });
        String html = requireArguments().getString("html");
        if (html != null) {
            // With a null base URL the page gets about:blank as its base, so relative links and
            // resources in the HTML have nothing to resolve against.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(requireArguments().getString("url"));
        }
        rootView.findViewById(R.id.btnBrowserPrint).setOnClickListener(v -> print());
        rootView.findViewById(R.id.btnBrowserPreview).setOnClickListener(v -> new ScreenshotTask(this, webView, true).execute());
        return rootView;
    }

    public void showSplash(boolean show) {
        splash.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The same path as the print button: a screenshot task in print mode rather than preview.
     */
    @Override
    public void print() {
        new ScreenshotTask(this, webView, false).execute();
    }
}
