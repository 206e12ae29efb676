/*
 * Shows one rendered page of a PDF. newInstance packs the page number, a frame flag and the PDF
 * and image attributes into arguments, and onCreate reads them back. onCreateView picks a plain or
 * a styled renderer by that flag and runs it on a single background thread. The bitmap is posted
 * to the main thread and put into the image view.
 */
package app.editor;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.settings.PrinterSettings;

import rendering.PdfPageRenderer;
import rendering.StyledPdfPageRenderer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesPdf;

import ru.a402d.rawbtprinter.R;

public class PdfPageFragment extends Fragment {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Handler handler = new Handler(Looper.getMainLooper());
    AttributesPdf pdfAttributes;
    AttributesImage imageAttributes;
    private ImageView imageView;
    /**
     * Defaults of page 0 and no frame are used when the fragment was created without arguments.
     */
    private int pageNumber = 0;
    private boolean noFrame = true;

    private void onBitmapRendered(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    /**
     * Runs on the executor thread; only the finished bitmap is posted through the main-looper
     * handler.
     */
    private void renderPage(PdfPageRenderer renderer) {
        Bitmap bitmap = renderer.call();
        handler.post(() -> PdfPageFragment.this.onBitmapRendered(bitmap));
    }

    /**
     * Values are passed as arguments rather than fields so the framework can restore them when it
     * recreates the fragment.
     */
    public static PdfPageFragment newInstance(int pageNumber, boolean noFrame, AttributesPdf pdf, AttributesImage img) {
        PdfPageFragment fragment = new PdfPageFragment();
        Bundle args = new Bundle();
        args.putInt("arg_page_number", pageNumber);
        args.putBoolean("arg_no_frame", noFrame);
        args.putParcelable("arg_attr_pdf", pdf);
        args.putParcelable("arg_attr_img", img);
        fragment.setArguments(args);
        return fragment;
    }

    public void showBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        // The view starts in CENTER while it waits; once the page arrives it switches to
        // CENTER_INSIDE so a large page is scaled down to fit.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageNumber = getArguments().getInt("arg_page_number");
            noFrame = getArguments().getBoolean("arg_no_frame");
            imageAttributes = getArguments().getParcelable("arg_attr_img");
            pdfAttributes = getArguments().getParcelable("arg_attr_pdf");
        }
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pdf_page, container, false);
        imageView = root.findViewById(R.id.imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        PdfPageRenderer renderer;
        // Without a frame the page is rendered plainly; otherwise the styled renderer gets the
        // printer's dots per line, both attribute sets and dark-mode colors.
        if (noFrame) {
            renderer = new PdfPageRenderer(this, pageNumber);
        } else {
            StyledPdfPageRenderer styledRenderer = new StyledPdfPageRenderer(this, pageNumber);
            styledRenderer.setDotsPerLine(PrinterSettings.getInstance().getDotsPerLine());
            styledRenderer.setImageAttributes(imageAttributes);
            styledRenderer.setPdfAttributes(pdfAttributes);
            boolean isDarkMode = (requireActivity().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            if (isDarkMode) {
                styledRenderer.setForegroundColor(Color.BLACK);
                styledRenderer.setBackgroundColor(Color.DKGRAY);
            }
            renderer = styledRenderer;
        }
        // Rendering starts every time the view is created, so a recreated view renders its page
        // again.
        executor.execute(() -> PdfPageFragment.this.renderPage(renderer));
        return root;
    }
}
