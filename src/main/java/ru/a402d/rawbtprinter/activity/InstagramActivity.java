/*
 * Lets the user print the image from a shared Instagram link. The link arrives as an ACTION_VIEW
 * intent. A single background thread downloads the page and then the image from its og:image meta
 * tag, each into a fixed cache file. The main-thread handler then stores the image Uri, renders a
 * print preview with the selected graphic filter and inversion, and enables the Print button.
 * Download and parse errors hide the preview and show the message in the error text view. Printing
 * and cropping both read the same bmp_parcelable Uri.
 */
package ru.a402d.rawbtprinter.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import jalvivia.api.JalviviaApiHelper;
import jalvivia.sdk.JalviviaPrintJob;
import jalvivia.api.attributes.AttributesImage;
import jalvivia.sdk.utils.PreviewImageTask;
import jalvivia.sdk.utils.JalviviaHelper;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.settings.AppSettings;
import ru.a402d.rawbtprinter.task.DownloadTask;

public class InstagramActivity extends AppCompatActivity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {


    /**
     * Debounce window for doPrint in milliseconds, compared against SystemClock.uptimeMillis().
     */
    private static final long MIN_CLICK_INTERVAL=800;
    private long mLastClickTime=0;
    private File tmpFileHtml;
    private File tmpFileImage;

    /**
     * One worker thread runs downloads and preview renders in submission order, so a preview
     * queued during a download waits for it.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Background results are posted here because views may only be touched on the main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    private Spinner graphSpinner = null;

    private ImageView imgView;
    /**
     * Uri of the image as it was before the first crop, filled lazily by doCrop and passed to the
     * cropper.
     */
    private Parcelable bmp_origin = null;
    private boolean inverseColors = false;
    /**
     * Uri of the downloaded image; it stays null until both downloads succeed, and BmpPreview does
     * nothing while it is null.
     */
    private Parcelable bmp_parcelable;

    private AppSettings settings;

    /**
     * Index into the graphic-mode list; it is used as the spinner position, the preview filter and
     * the print filter.
     */
    private int graphicFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_instagram);

        ActionBar actionbar = getSupportActionBar();
        if(actionbar!=null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
        }

        settings = new AppSettings(this);

        graphicFilter = settings.getGraphics_mode_bmp();
        Button btnPrint = findViewById(R.id.btnBmpPrint);
        btnPrint.setOnClickListener(this);

        imgView =  findViewById(R.id.imageViewBmp);
        imgView.setScaleType(ImageView.ScaleType.CENTER);
        graphSpinner = findViewById(R.id.spinnerGraph);

        initGraphSpinner();
        View inverse_checkbox = findViewById(R.id.chk_inverse_colors);
        inverse_checkbox.setOnClickListener((view)->{
            SwitchCompat chk = (SwitchCompat)view;
            inverseColors = chk.isChecked();
            BmpPreview();
        });

        // Fixed names in the cache directory, so each shared link overwrites the previous page and
        // image.
        tmpFileHtml = new File(getCacheDir(), "instagram.html");
        tmpFileImage = new File(getCacheDir(), "instagram.jpg");

        Intent intent = getIntent();
        handleIntent(intent);
    }

    /**
     * Returns silently unless the intent is ACTION_VIEW with a data string; otherwise the activity
     * stays empty with the Print button untouched.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        if (action == null) return;

        if (!(action.equals(Intent.ACTION_VIEW))) return;

        String instagramUrl = intent.getDataString();
        if (instagramUrl == null) return;

        DownloadTask task = new DownloadTask(instagramUrl, tmpFileHtml);
        executor.execute(() -> {
            DownloadTask.Result result = task.call();

            if (result.isError) {
                String errMsg = result.errMessage;
                handler.post(() -> {
                    error(errMsg);
                });
                return;
            }

            // Stays empty on success, so the final check below posts no error once the image
            // download has passed.
            String errMsg = "";
            try {
                Document doc = Jsoup.parse(tmpFileHtml, "UTF-8");
                Elements metas = doc.select("meta");
                String imgUrl = null;
                // Every meta tag is scanned and no break is taken, so if several og:image tags
                // exist the last one's content wins.
                for (Element el : metas) {
                    // the image link is in the og:image meta tag
                    String prop = el.attr("property");
                    if (prop != null && prop.equals("og:image")) {
                        imgUrl = el.attr("content");
                    }
                }

                // A page without og:image reports an error instead of starting a second download.
                if (imgUrl == null) {
                    errMsg = "Image URL not found";
                }else {
                    DownloadTask imgTask = new DownloadTask(imgUrl, tmpFileImage);
                    result = imgTask.call();

                    if (result.isError) {
                        String msg = result.errMessage;
                        handler.post(() -> {
                            error(msg);
                        });
                        return;
                    }

                    // Runs on the main thread: it stores the file Uri, starts the preview, and
                    // enables and recolours the Print button.
                    handler.post(() -> {
                        bmp_parcelable = Uri.fromFile(tmpFileImage);

                        BmpPreview();

                        Button btnPrint = findViewById(R.id.btnBmpPrint);
                        btnPrint.setEnabled(true);
                        btnPrint.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    });
                }
            } catch (IOException e) {
                // Some IOExceptions have no message, so a fixed text replaces null and the length
                // check below still fires.
                errMsg = e.getLocalizedMessage();
                if (errMsg == null) errMsg = "Unknown error";
            }

            if (errMsg.length() > 0) {
                String msg = errMsg;
                handler.post(() -> {
                    error(msg);
                });
            }
        });
    }

    /**
     * Fills the spinner from the settings list and preselects the saved mode before attaching the
     * listener.
     */
    private void initGraphSpinner() {
        ArrayList<String> spinnerArray = settings.getGraphModeList();
        Context ctx = RawPrinterApp.getAppContext();
        Objects.requireNonNull(ctx);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                ctx, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        graphSpinner.setAdapter(spinnerArrayAdapter);
        graphSpinner.setSelection(graphicFilter);
        graphSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        if (itemId == R.id.texttoprint) {
            doPrint();
            return true;
        }
        if (itemId == R.id.crop_image_menu_crop) {
            doCrop();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();

            // Exceptions from printing are only logged here, so a click never crashes the
            // activity.
            if (id == R.id.btnBmpPrint) {
                doPrint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        try {
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorAccent));
        } catch (Exception e) {
            // ignored: the spinner may have no child view yet
        }
        // Changing the mode re-renders the preview, which does nothing until an image has been
        // downloaded.
        graphicFilter = pos;
        BmpPreview();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    private void BmpPreview() {
        // Nothing to render before the image download finishes.
        if (bmp_parcelable == null) return;

        // Shows the app logo as a placeholder while the preview is computed in the background.
        imgView.setImageURI(Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" + RawPrinterApp.getAppContext().getPackageName()
                        + '/' + R.drawable.jalvivia_im_logo)
        );
        imgView.setScaleType(ImageView.ScaleType.CENTER);

        // The preview is rendered at the printer's dots-per-line width from settings, with the
        // chosen filter.
        PreviewImageTask previewImageTask = new PreviewImageTask(this, bmp_parcelable, settings.getDots_per_line(), graphicFilter);
        if (inverseColors)
            previewImageTask.inverseColor();

        // In night mode the preview draws black ink on dark gray paper so it stays readable on a
        // dark background.
        int nightModeFlags =
                getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        boolean dark_mode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES;

        if (dark_mode) {
            previewImageTask.setColorBurn(Color.BLACK);
            previewImageTask.setColorPaper(Color.DKGRAY);
        }

        // Queued behind any running download on the single worker thread; a null bitmap leaves the
        // placeholder in place.
        executor.execute(() -> {
            Bitmap bitmap = previewImageTask.call();

            if (bitmap == null) return;

            handler.post(() -> {
                imgView.setImageBitmap(bitmap);

                // Tall results, for example 1500 pixels high, are center-cropped to fill the view;
                // shorter ones are scaled to fit whole.
                if (bitmap.getHeight() > 1000) {
                    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }

                findViewById(R.id.btnBmpPrint).setEnabled(true);
            });
        });
    }

    private void doPrint() {
        // Ignores repeat taps inside the window. A tap at 10000 ms followed by one at 10500 ms
        // gives 500 < 800, so the second is dropped; one at 10900 ms passes.
        if(SystemClock.uptimeMillis()-mLastClickTime<MIN_CLICK_INTERVAL)  return;
        mLastClickTime = SystemClock.uptimeMillis();
        Toast toast = Toast.makeText(this, getString(R.string.btnTxtPrint), Toast.LENGTH_SHORT);
        toast.show();

        try {
            JalviviaPrintJob printJob = new JalviviaPrintJob();
            AttributesImage attributesImage = new AttributesImage();
            attributesImage.setGraphicFilter(graphicFilter);
            attributesImage.setInverseColor(inverseColors);
            attributesImage.setRotateImage(false);
            // The print job gets the same Uri, filter and inversion as the preview, without
            // rotation; a null Uri goes through unchanged and any exception is shown as an error.
            printJob.image(bmp_parcelable, attributesImage);
            JalviviaApiHelper.startActionPrintJob(this, JalviviaHelper.prepareJob(printJob, this));
        } catch (Exception e) {
            RawPrinterApp.showError(e.getLocalizedMessage());
        }
    }

    /**
     * The first call remembers the current image, and later calls reuse that remembered Uri even
     * if bmp_parcelable changes.
     */
    private void doCrop() {
        if (bmp_origin == null)
            bmp_origin = bmp_parcelable;

        // start cropping from the original image
        CropImage.activity((Uri) bmp_origin)
                .setBorderCornerColor(R.color.colorPrimaryDark)
                .start(this);
    }

    /**
     * Hides the preview and shows the message in its place; nothing here makes the preview visible
     * again.
     */
    private void error(String message) {
        imgView.setVisibility(View.INVISIBLE);
        TextView textView = findViewById(R.id.errorText);
        textView.setText(message);
        textView.setVisibility(View.VISIBLE);
    }
}
