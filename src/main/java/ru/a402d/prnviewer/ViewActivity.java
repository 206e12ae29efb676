/*
 * Shows a preview of a print file and lets the user print, share or save it. A file arrives
 * through the launching intent, a later intent or the file picker. It is rendered off the main
 * thread by a PreviewTask that uses the settings of printer record 1. Progress callbacks append
 * HTML log and hex text to two tabs, and the finished bitmap is posted back to the PhotoView.
 * Rendering, printing, sharing and saving all run on one single-thread executor, so they execute
 * strictly in the order they were submitted.
 */
package ru.a402d.prnviewer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Html;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuCompat;

import androidx.activity.result.contract.ActivityResultContracts;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jalvivia.api.Constant;
import jalvivia.api.JalviviaApiHelper;
import jalvivia.api.JalviviaMediaTypes;
import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.command.CommandImageInBase64;
import jalvivia.api.command.CommandParcelable;
import jalvivia.sdk.JalviviaPrintJob;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.emulator.common.PreviewTask;
import jalvivia.sdk.emulator.common.PreviewTaskCallback;
import jalvivia.sdk.utils.JalviviaHelper;
import jalvivia.sdk.utils.Saver;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.activity.EditPrinterActivity;

import ui.FileActionListener;
import ui.OptionsMenuProvider;

public class ViewActivity extends AppCompatActivity implements FileActionListener, OptionsMenuProvider {


    private PhotoView photoView;
    private ScrollView hexScrollView;
    private ScrollView logScrollView;

    private ProgressBar progressBar;
    /**
     * Index of the visible tab, where 0 is the image, 1 is hex and 2 is the parse log; showTab
     * writes it and shareCurrentTab reads it to choose what to export.
     */
    private int currentTab = 0;
    private TextView hexView;
    private TextView logView;

    /**
     * Holds the file being previewed and is null until one arrives, which makes startPreview a
     * no-op. Every assignment shown stores a Uri, and sendPrintJob passes it straight into the prn
     * command.
     */
    private Parcelable fileUri = null;

    /**
     * Registered in a field initializer so registration happens before the activity starts. When
     * the user cancels the picker the result is null, which handleSelectedUri ignores.
     */
    private final ActivityResultLauncher<String> pickFileLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(),
            this::handleSelectedUri);

    /**
     * Activity-private preferences, assigned in onCreate. The key APP_PRN_BUTTON_ACTION stores 0
     * to print the file itself or 1 to print the rendered image.
     */
    SharedPreferences prefs;

    /**
     * PreviewTask calls this from the executor thread, so updateProgress hops to the UI thread
     * before touching views. The argument order differs between the two methods (progress and max
     * first versus log and hex first), so check it when editing. Text is appended rather than
     * replaced; startPreview clears both views before each render.
     */
    final PreviewTaskCallback previewCallback = new PreviewTaskCallback() {
        void appendProgress(String log, String hex, int maxProgress, int progress) {
            if (log != null) logView.append(Html.fromHtml(log));
            if (hex != null) hexView.append(Html.fromHtml(hex));
            progressBar.setMax(maxProgress);
            progressBar.setProgress(progress);
        }

        @Override
        public void updateProgress(int progress, int maxProgress, String hex, String log) {
            runOnUiThread(() -> appendProgress(log, hex, maxProgress, progress));
        }
    };

    /**
     * Parcelables that are not already a Uri are rebuilt from their string form. Only content
     * detected as prn is accepted. Any other type shows a toast and leaves fileUri unchanged, so
     * the previous preview stays on screen.
     */
    private void handleSelectedUri(Parcelable inputFile) {
        if (inputFile == null) return;
        if (!(inputFile instanceof Uri)) {
            inputFile = Uri.parse(inputFile.toString());
        }
        Constant.JALVIVIA_CONTENT_TYPE type = JalviviaMediaTypes.detectContentType(this, (Uri) inputFile, null);
        if (type == Constant.JALVIVIA_CONTENT_TYPE.prn) {
            this.fileUri = inputFile;
            startPreview();
        } else {
            Toast.makeText(this, getString(R.string.not_allowed_media_type), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Checks the radio button that matches the stored action. A stored value other than 0 or 1
     * leaves the radio group untouched.
     */
    private void updateActionRadio() {
        switch (prefs.getInt("APP_PRN_BUTTON_ACTION", 0)) {
            case 0: {
                RadioButton btn = findViewById(R.id.prnBtnActionPrintPrn);
                btn.setChecked(true);
                break;
            }
            case 1: {
                RadioButton btn = findViewById(R.id.prnBtnActionPrintImage);
                btn.setChecked(true);
                break;
            }
        }
    }

    /**
     * Queued on the executor, so saving waits for any render that is still running.
     */
    private void saveToGallery() {
        executor.execute(() -> saveImageToGallery(this));
    }

    /**
     * The progress dialog is shown on the UI thread before the work is queued. Each share worker
     * dismisses it after its try block, so the dialog also closes when writing the file throws.
     */
    private void shareCurrentTab() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.generating_wait), true);

        switch (currentTab) {
            case 2:
                executor.execute(() -> shareParseLog(this, progressDialog));
                break;
            case 1:
                executor.execute(() -> shareHexLog(this, progressDialog));
                break;
            case 0:
                executor.execute(() -> shareImage(this, progressDialog));
                break;
        }
    }

    /**
     * The virtual-printer notification is cancelled first, even for MAIN or null actions, which
     * return without previewing. VIEW takes the URI from the data field. PRN_VIEW, SEND and SENDTO
     * take it from EXTRA_STREAM, and a missing stream keeps the previous fileUri. Unlike the
     * picker path, no content-type check is made here. OutOfMemoryError is caught along with
     * exceptions and reported through showError.
     */
    private void handleIntent(Intent intent) {
        RawPrinterApp.cancelVirtualPrinterNotification();
        try {
            final String action = intent.getAction();
            if (action == null || action.equals("android.intent.action.MAIN")) return;
            if (Intent.ACTION_VIEW.equals(action)) {
                fileUri = intent.getData();
            }
            if ("jalvivia.sdk.PRN_VIEW".equals(action) || Intent.ACTION_SEND.equals(action) || Intent.ACTION_SENDTO.equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) return;
                Uri stream = bundle.getParcelable(Intent.EXTRA_STREAM);
                if (stream != null) {
                    fileUri = stream;
                }
            }

            startPreview();

        } catch (OutOfMemoryError | Exception e) {
            RawPrinterApp.showError(e.getLocalizedMessage());
        }
    }

    /**
     * Runs on the executor when print is invoked. For action 0 the file URI is wrapped as a prn
     * command and handed to prepareJob. For action 1 the current preview is compressed to PNG and
     * base64-encoded, and nothing is sent if no preview exists yet. Any other stored value adds no
     * command, but the job is still started.
     */
    private void sendPrintJob() {
        try {
            JalviviaPrintJob job = new JalviviaPrintJob();

            switch (prefs.getInt("APP_PRN_BUTTON_ACTION", 0)) {
                case 0: {
                    CommandParcelable prnJob = new CommandParcelable(fileUri, Constant.JALVIVIA_CONTENT_TYPE.prn);
                    job.add(prnJob);
                    JalviviaHelper.prepareJob(job, this);
                    break;
                }
                case 1: {  // печать как изображение
                    if (previewBitmap == null) return;
                    CommandImageInBase64 image = new CommandImageInBase64();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    image.setBase64(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));

                    AttributesImage imageAttr = new AttributesImage();
                    imageAttr.setGraphicFilter(0);
                    image.setAttributesImage(imageAttr);
                    job.add(image);
                    break;
                }
            }

            JalviviaApiHelper.startActionPrintJob(this, job);
        } catch (Exception e) {
            RawPrinterApp.showError(e.getLocalizedMessage());
        }
    }


    /**
     * Fills the save_as_mask format string with the saved file name. It is called through
     * mainHandler because saving runs on the executor.
     */
    private void showSavedToast(ViewActivity activity, String fileName) {
        Toast.makeText(activity, String.format(getString(R.string.save_as_mask), fileName), Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the executor thread. The toast is posted only when Saver returns a non-null file
     * name.
     */
    private void saveImageToGallery(final ViewActivity activity) {
        final Saver saver = new Saver(activity);
        final String fileName = saver.saveToGallery(previewBitmap);
        if (fileName != null) mainHandler.post(() -> showSavedToast(activity, fileName));
    }



    /**
     * Exports whatever bitmap the PhotoView currently shows, not the previewBitmap field. The file
     * has a fixed name in cache/share, so each share overwrites the last one. The FileProvider
     * authority must match the provider declared for the app, or getUriForFile throws. That
     * exception is printed and the dialog is still dismissed.
     */
    private void shareImage(final ViewActivity activity, final ProgressDialog progressDialog) {
        try {
            final File shareFolder = new File(activity.getCacheDir(), "share");
            shareFolder.mkdir();
            final File file = new File(shareFolder.getPath(), "preview_prn.png");

            final Bitmap previewBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();

            final OutputStream fos = new FileOutputStream(file);
            previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Uri contentUri = FileProvider.getUriForFile(activity, "ru.a402d.rawbtprinter.fileprovider", file);
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType("image/png");
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.dismiss();

    }

    /**
     * Writes the hex tab text to cache/share/hex_log.txt and shares it as text/plain. The writer
     * uses the platform default charset, and closing it also closes the underlying stream.
     */
    private void shareHexLog(final ViewActivity activity, final ProgressDialog progressDialog) {
        try {
            final File shareFolder = new File(activity.getCacheDir(), "share");
            shareFolder.mkdir();
            final File file = new File(shareFolder.getPath(), "hex_log.txt");

            final OutputStream fos = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(fos);
            writer.write(hexView.getText().toString());
            writer.close();
            fos.close();

            Uri contentUri = FileProvider.getUriForFile(activity, "ru.a402d.rawbtprinter.fileprovider", file);
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType("text/plain");
            startActivity(shareIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.dismiss();
    }

    /**
     * Same flow as shareHexLog, but for the parse log tab, written to parse_log.txt.
     */
    private void shareParseLog(final ViewActivity activity, final ProgressDialog progressDialog) {
        try {
            final File shareFolder = new File(activity.getCacheDir(), "share");
            shareFolder.mkdir();
            final File file = new File(shareFolder.getPath(), "parse_log.txt");

            final OutputStream fos = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(fos);
            writer.write(logView.getText().toString());
            writer.close();
            fos.close();

            Uri contentUri = FileProvider.getUriForFile(activity, "ru.a402d.rawbtprinter.fileprovider", file);
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType("text/plain");
            startActivity(shareIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.dismiss();
    }

    /**
     * Maps the two radio ids to action values 0 and 1, persists the choice, then re-syncs the
     * radio group from preferences.
     */
    private void onActionChecked(final RadioGroup group, final int checkedId) {
        if (checkedId == R.id.prnBtnActionPrintPrn) {
            saveButtonAction(0);
        } else if (checkedId == R.id.prnBtnActionPrintImage) {
            saveButtonAction(1);
        }
        updateActionRadio();
    }

    /**
     * Its parameter list matches DialogInterface.OnClickListener, so it can be passed as a method
     * reference for the dialog's positive button. It only asks for the permission; the save itself
     * is not started here.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestStoragePermission(DialogInterface dialogInterface, int i) {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    /**
     * Called from the show listener because an AlertDialog's buttons are created only when the
     * dialog is shown. The dialogInterface argument is unused.
     */
    private static void focusDialogButton(AlertDialog dialog, DialogInterface dialogInterface) {
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setFocusable(true);
        button.setFocusableInTouchMode(true);
        button.requestFocus();
    }

    /**
     * Runs on the main thread via mainHandler.
     */
    private void showPreview(Bitmap bitmap) {
        setPreviewBitmap(bitmap);
    }


    /**
     * Runs on the executor thread. It reads printer record 1, and initEncoding must run before
     * getEncoding. The task is given dots per line, encoding, the frame flag and the trial flag.
     * call() blocks until the whole file is rendered, while progress reaches the UI through
     * previewCallback; the result is then posted back to the main thread.
     */
    private void renderPreview(Context context) {
        PrinterEntity printerEntity = RawPrinterApp.getDatabase().printersModel().getById(1);
        printerEntity.initEncoding(context);
        PreviewTask task = new PreviewTask(previewCallback, fileUri, printerEntity.getDots_per_line(), printerEntity.getEncoding().getEncoding(),
                printerEntity.isAddFrame(), context, RawPrinterApp.isTrialPeriod());
        final Bitmap executeRes = task.call();
        mainHandler.post(() -> showPreview(executeRes));
    }

    /**
     * One worker thread means render, print, save and share tasks run one at a time in submission
     * order. A new preview queues behind a running one instead of cancelling it.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Resets the UI before rendering: the wait icon, a visible progress bar at 0 and empty hex and
     * log views. setPreviewBitmap hides the bar again when the result arrives.
     */
    private void startPreview() {
        if (fileUri == null) {
            return;
        }
        photoView.setImageResource(R.mipmap.ic_wait);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        logView.setText("");
        hexView.setText("");
        executor.execute(() -> renderPreview(this));
    }

    /**
     * Skips the write when the value is unchanged. apply() commits asynchronously.
     */
    private void saveButtonAction(int button) {

        if (button == prefs.getInt("APP_PRN_BUTTON_ACTION", 0)) return;

        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("APP_PRN_BUTTON_ACTION", button);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * prefs is assigned here, before onResume calls updateActionRadio.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prnview);
        prefs = getPreferences(MODE_PRIVATE);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        photoView = findViewById(R.id.photo_view);

        hexScrollView = findViewById(R.id.tab_hex_view);
        logScrollView = findViewById(R.id.tab_log_view);
        final TabLayout tabLayout = findViewById(R.id.tab_layout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        progressBar = findViewById(R.id.task_progress_bar);

        hexView = findViewById(R.id.hex_view);
        logView = findViewById(R.id.log_view);

        ConstraintLayout constraintLayout = findViewById(R.id.bottom_sheet);
        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(constraintLayout);
        // densityDpi / 160 converts dp to pixels. For example, at 480 dpi the factor is 3, giving
        // a 156 px peek height and a 900 px sheet height.
        sheetBehavior.setPeekHeight((int) (52f * (getResources().getDisplayMetrics().densityDpi / 160f)));

        ViewGroup.LayoutParams params = constraintLayout.getLayoutParams();
        params.height = (int) (300f * (getResources().getDisplayMetrics().densityDpi / 160f));
        constraintLayout.setLayoutParams(params);

        Button btnPrnPrint = findViewById(R.id.btnPrnPrint);
        // The print button takes initial focus so D-pad navigation in onKeyDown has a starting
        // point.
        btnPrnPrint.setOnClickListener(view -> this.print());
        btnPrnPrint.requestFocus();

        Button btnPrnSelect = findViewById(R.id.btnPrnSelect);
        btnPrnSelect.setOnClickListener(view -> this.openFile());

        RadioGroup btnPrnActionSelect = findViewById(R.id.btnPrnActionSelect);
        btnPrnActionSelect.setOnCheckedChangeListener(this::onActionChecked);

        // Skipped when the activity is recreated from saved state, so the launching intent is not
        // reprocessed.
        if (savedInstanceState == null) handleIntent(getIntent());

    }

    /**
     * The toast appears immediately, while the job is built on the executor, after any queued
     * render.
     */
    @Override
    public void print() {
        Toast.makeText(this, getString(R.string.btnTxtPrint), Toast.LENGTH_SHORT).show();
        executor.execute(this::sendPrintJob);
    }

    /**
     * Any MIME type can be picked, and filtering happens in handleSelectedUri. If no app handles
     * the request, launch throws and a toast asks for an external file manager.
     */
    @Override
    public void openFile() {
        try {
            pickFileLauncher.launch("*/*");
        } catch (Exception e) {
            Toast.makeText(this, R.string.need_external_fm, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_prnview, menu);
        MenuCompat.setGroupDividerEnabled(menu, true);
        return true;
    }


    /**
     * Ctrl+P prints and Ctrl+O opens a file. Only the left Ctrl meta flag is tested.
     */
    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        if ((event.getMetaState() & KeyEvent.META_CTRL_LEFT_ON) != 0) {
            if (keyCode == KeyEvent.KEYCODE_P) {
                print();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_O) {
                openFile();
                return true;
            }
        }
        return super.onKeyShortcut(keyCode, event);
    }

    /**
     * Handles D-pad movement between the sheet and the main buttons. Down from Print or Select
     * expands the bottom sheet and focuses the first radio button. Up from that radio button
     * collapses the sheet and refocuses Print. Every other key gets default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View v = getCurrentFocus();
        if (v != null) {
            if (v.getId() == R.id.prnBtnActionPrintPrn && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                findViewById(R.id.btnPrnPrint).requestFocus();
                return true;
            }

            if ((v.getId() == R.id.btnPrnPrint || v.getId() == R.id.btnPrnSelect)
                    && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                findViewById(R.id.prnBtnActionPrintPrn).requestFocus();

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An already running instance handles a new intent the same way as the launching one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Home finishes the activity. Open, settings, share and save perform their action and then
     * fall through to super, while the scale items return true. Settings edits printer record 1,
     * the same record renderPreview reads. Saving needs no permission from Q on. From M to P,
     * WRITE_EXTERNAL_STORAGE is requested at runtime if it is missing. Below M, saving proceeds
     * directly.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                finish();
                return true;
            }

            if (id == R.id.action_prn_open) {
                openFile();
            }

            if (id == R.id.action_settings) {
                Intent intent = new Intent(this, EditPrinterActivity.class);
                intent.putExtra("id", 1);
                startActivity(intent);
            }

            if (id == R.id.action_share) {
                shareCurrentTab();
            }

            if (id == R.id.action_save_into_gallery) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveToGallery();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setTitle(R.string.required_permissions)
                                .setMessage(getString(R.string.faq_WRITE_EXTERNAL_STORAGE))
                                .setPositiveButton(getString(R.string.btn_grant), this::requestStoragePermission)
                                .setNegativeButton(getString(jalvivia.sdk.btpair.R.string.dialog_cancel), null)
                                .create();

                        // The dialog has no focused element of its own, so the positive button gets focus when shown
                        dialog.setOnShowListener(dialogInterface -> focusDialogButton(dialog, dialogInterface));


                        dialog.show();
                    } else {
                        saveToGallery();
                    }
                } else {
                    saveToGallery();
                }
            }
            if (id == R.id.menu_scale_fit_center) {
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return true;
            }
            if (id == R.id.menu_scale_scale_center) {
                photoView.setScaleType(ImageView.ScaleType.CENTER);
                return true;
            }
            if (id == R.id.menu_scale_scale_center_crop) {
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return true;
            }
            if (id == R.id.menu_scale_scale_center_inside) {
                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                return true;
            }


        } catch (Exception e) {
            RawPrinterApp.showError(e.getLocalizedMessage());
            return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Unknown positions fall into default and count as the image tab. Each case leaves exactly one
     * of the three views visible.
     */
    private void showTab(int tabId) {

        switch (tabId) {
            default:
                currentTab = 0;
                photoView.setVisibility(View.VISIBLE);
                hexScrollView.setVisibility(View.GONE);
                logScrollView.setVisibility(View.GONE);
                break;
            case 1:
                currentTab = 1;
                photoView.setVisibility(View.GONE);
                hexScrollView.setVisibility(View.VISIBLE);
                logScrollView.setVisibility(View.GONE);
                break;
            case 2:
                currentTab = 2;
                photoView.setVisibility(View.GONE);
                hexScrollView.setVisibility(View.GONE);
                logScrollView.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Re-syncs the radio group with preferences whenever the activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateActionRadio();
    }

    /**
     * Last rendered page, or null before the first render finishes. It is written on the main
     * thread and read on the executor by sendPrintJob and saveImageToGallery.
     */
    private Bitmap previewBitmap = null;

    /**
     * Hides the progress bar, stores the bitmap for printing and saving, and displays it.
     */
    public void setPreviewBitmap(Bitmap previewBitmap) {
        progressBar.setVisibility(View.GONE);
        this.previewBitmap = previewBitmap;
        photoView.setImageBitmap(previewBitmap);
    }
}
