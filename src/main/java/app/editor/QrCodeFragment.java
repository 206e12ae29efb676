/*
 * QR code screen: the typed text, wrapped according to the selected type, is encoded on a single
 * worker thread, and the bitmap or error is posted back to the UI thread for display. The same
 * text and attrQRcode feed three outputs: the preview, a PNG shared through a FileProvider from
 * the cache directory, and a print job serialized for the host MainActivity's print service.
 * Spinners and alignment buttons change attrQRcode, typeQR and the template, printer and copies
 * held in printJob, and most of these changes start a new generation. runUpdate blocks
 * regeneration while onResume restores spinner positions, and type, text and attributes are
 * carried across recreation in the saved-instance bundle.
 */
package app.editor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import app.printer.ui.QrOptions;
import app.settings.PrinterSettings;

import qrcode.QrBitmapTask;
import qrcode.QrGenerateTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jalvivia.api.attributes.AttributesQRcode;
import jalvivia.api.command.CommandQRcode;
import jalvivia.sdk.JalviviaPrintJob;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.activity.MainActivity;

import ui.OptionsMenuProvider;

import helpers.PrinterSpinnerHelper;

public class QrCodeFragment extends Fragment implements OptionsMenuProvider {

    /**
     * Preview and share bitmap jobs both run here, one at a time in submission order, so results
     * of successive generations are posted in the order they were requested.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    final Handler handler = new Handler(Looper.getMainLooper());

    private TextInputLayout hintLayout;
    private TextView inputView;
    private ImageView imageView;
    private TextView errorView;
    Spinner sizeSpinner;
    Spinner printerSpinner;
    Spinner copiesSpinner;
    Spinner templateSpinner;
    Spinner typeSpinner;

    /**
     * Selected position of the type spinner; buildQrText treats 1 to 4 specially and passes every
     * other value through as plain text.
     */
    private int typeQR = 0;
    private final PrinterSettings settings = PrinterSettings.getInstance();
    /**
     * While false, updateQrCode returns at once; onResume clears it during spinner restoration.
     */
    private boolean runUpdate=true;

    /**
     * Not final because onCreateView may replace it with the saved copy; the preview, share and
     * print paths all read this same object.
     */
    private AttributesQRcode attrQRcode = new AttributesQRcode();
    /**
     * Holds only the user's template, printer and copies; print copies these into a new job, so
     * the QR content is never added to this instance.
     */
    private final JalviviaPrintJob printJob = new JalviviaPrintJob();

    private View rootView;

    /**
     * Handles the print and share items from the barcode menu inflated in onCreateOptionsMenu.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_print) {
            print();
            return true;
        } else if (id == R.id.action_share) {
            shareQrCode();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void shareQrCode() {
        if (isInputEmpty()) return;

        // Indeterminate dialog; shareQrImage dismisses it after its work, whether that work
        // succeeds or fails.
        ProgressDialog progressDialog = ProgressDialog.show(requireActivity(), "", getString(R.string.generating_wait), true);
        // The text is read from the input view here, on the UI thread, before the work moves to
        // the executor.
        String content = buildQrText();
        QrBitmapTask task = new QrBitmapTask(new CommandQRcode(content, attrQRcode));
        executor.execute(() -> shareQrImage(task, progressDialog));
    }

    private String buildQrText() {
        String barcodeText = inputView.getText().toString().trim();
        if (typeQR == 1 && !barcodeText.startsWith("http")) {
            barcodeText = "http://" + barcodeText;
        }
        if (typeQR == 2) {
            barcodeText = "instagram://user?username=" + barcodeText;
        }
        if (typeQR == 4) {
            barcodeText = "https://www.paypal.me/" + barcodeText;
        }
        if (typeQR == 3) {
            barcodeText = "whatsapp://send?phone=" + barcodeText;
        }
        return barcodeText;
    }

    /**
     * Runs on the executor thread. Each share writes over the same cache/share/qr_code.png.
     * mkdir's result is ignored because the folder may already exist. The quality argument has no
     * effect for lossless PNG.
     */
    private void shareQrImage(QrBitmapTask task, ProgressDialog progressDialog) {
        Bitmap bitmap = task.call();
        try {
            File cachePath = new File(requireActivity().getCacheDir(), "share");
            cachePath.mkdir();
            File file = new File(cachePath.getPath(), "qr_code.png");
            try (OutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
            }
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws and the share is dropped in the catch below.
            Uri contentUri = FileProvider.getUriForFile(requireActivity(), "ru.a402d.rawbtprinter.fileprovider", file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType("image/png");
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the dialog is dismissed even when writing or sharing fails.
        progressDialog.dismiss();
    }

    private void onPrintClick(View view) {
        print();
    }


    private void onGenerateClick(View view) {
        updateQrCode();
    }

    /**
     * Each alignment button stores its keyword in attrQRcode and then regenerates the preview.
     */
    private void onAlignLeftClick(View view) {
        attrQRcode.setAlignment("left");
        updateQrCode();
    }

    private void onAlignCenterClick(View view) {
        attrQRcode.setAlignment("center");
        updateQrCode();
    }

    private void onAlignRightClick(View view) {
        attrQRcode.setAlignment("right");
        updateQrCode();
    }

    /**
     * Runs on the main thread, posted from runGeneration.
     */
    private void onQrGenerated(QrGenerateTask.Result result) {
        showQrResult(result.bitmap, result.error);
    }

    private void runGeneration(QrGenerateTask generator) {
        // Blocking generation, run on the executor thread.
        QrGenerateTask.Result taskRes = generator.call();
        // post the result back to the UI thread
        handler.post(() -> onQrGenerated(taskRes));
    }

    /**
     * Checks the untrimmed length, so input made only of spaces passes here even though
     * buildQrText trims it to empty for plain types.
     */
    private boolean isInputEmpty() {
        if (inputView.getText().toString().length() < 1) {
            Toast.makeText(requireActivity(), getString(R.string.value_is_required), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private void updateQrCode() {


        // Skips regeneration while onResume restores spinner selections.
        if(!runUpdate){
            return;
        }

        // Reset the image to the placeholder
        imageView.setImageURI(Uri.parse("android.resource://" + Objects.requireNonNull(RawPrinterApp.getAppContext()).getPackageName() + "/" + R.drawable.background_qr));
        String barcodeText = buildQrText();

        // Only plain types can give an empty string here; types 1 to 4 always add a prefix, so
        // even empty input with type 2 produces non-empty text.
        if (barcodeText.length() == 0) {
            errorView.setText(R.string.input_value);
            return;
        }

        // The generator gets the dots-per-line value from PrinterSettings along with the current
        // attributes.
        QrGenerateTask generator = new QrGenerateTask(barcodeText, attrQRcode);
        generator.setDotsPerLine(settings.getDotsPerLine());
        // Checks the night bits of uiMode; in dark theme the code is drawn black on dark gray.
        boolean isDarkTheme = (requireActivity().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        if (isDarkTheme) {
            generator.setForegroundColor(Color.BLACK);
            generator.setBackgroundColor(Color.DKGRAY);
        }
        // Generation leaves the UI thread; runGeneration posts the result back through handler.
        executor.execute(() -> runGeneration(generator));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Spinner positions are restored from typeQR and attrQRcode.getMultiply() with
        // regeneration off; an out-of-range position throws and is ignored. One explicit update
        // follows. Because the size listener maps position 0 to multiply 3, a stored multiply of 3
        // selects position 3, not 0.
        runUpdate =false;
        try {
            typeSpinner.setSelection(typeQR);
        } catch (Exception e) {
        }
        try {
            sizeSpinner.setSelection(attrQRcode.getMultiply());
        } catch (Exception e) {
        }
        runUpdate=true;
        updateQrCode();
    }

    @Override
    public void onDestroy() {
        // Work already queued on the executor still runs after shutdown, but no new generation can
        // be submitted.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView.
        outState.putInt("typeQR", typeQR);
        outState.putString("text", inputView.getText().toString());
        outState.putParcelable("attrQRcode", attrQRcode);
    }

    @Override
    public void print() {
        // Requires non-empty raw input, like sharing.
        if (isInputEmpty()) return;

        Toast.makeText(requireActivity(), getString(R.string.btnTxtPrint), Toast.LENGTH_SHORT).show();

        // A new job gets printJob's template, printer and copies, then the QR command built from
        // the current text and attributes.
        JalviviaPrintJob job=new JalviviaPrintJob();
        job.setTemplate(printJob.getTemplate());
        job.setPrinter(printJob.getPrinter());
        job.setCopies(printJob.getCopies());

        job.qrcode(buildQrText(), attrQRcode);
        try {
            ((MainActivity) requireActivity()).printService.printJalviviaPrintJob(job.GSON());
        } catch (Exception e) {
            // Any failure, including the cast or the print service call, is shown as a toast
            // rather than thrown.
            Toast.makeText(requireActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the UI thread. Library messages that start with "Invalid character" or contain "too
     * long" are replaced with localized strings, other messages are shown as they are, and a null
     * bitmap with no error shows unknown_error.
     */
    public void showQrResult(Bitmap bmp, String error) {
        if (bmp == null) {
            if (error != null) {
                if (error.startsWith("Invalid character")) {
                    error = getString(R.string.invalid_characters);
                } else if (error.contains("too long")) {
                    error = getString(R.string.too_long);
                }
                errorView.setText(error);
            } else {
                errorView.setText(R.string.unknown_error);
            }
        } else {
            errorView.setText(buildQrText());
            // Setting the printer's dpi as the bitmap density controls how large the ImageView
            // draws the bitmap.
            bmp.setDensity(settings.getDotsPerInch());
            imageView.setImageBitmap(bmp);
            // The print button is made visible here, after a successful generation.
            rootView.findViewById(R.id.btnQRcodePrint).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.barcode, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enables the options menu so onCreateOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true);
        if (getActivity() == null)
            return null;

        rootView = inflater.inflate(R.layout.fragment_qrcode, container, false);
        hintLayout = rootView.findViewById(R.id.qrcode_hint);
        inputView = rootView.findViewById(R.id.inputArea);
        imageView = rootView.findViewById(R.id.imageQRcode);
        errorView = rootView.findViewById(R.id.text_error);

        // State is restored before the spinners and listeners are set up, so those later steps see
        // the restored type and attributes.
        if (savedInstanceState != null) {
            typeQR = savedInstanceState.getInt("typeQR");
            inputView.setText(savedInstanceState.getString("text"));
            attrQRcode = savedInstanceState.getParcelable("attrQRcode");
        }

        // modify BottomSheet
        ConstraintLayout bottomSheet = rootView.findViewById(R.id.bottom_sheet);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Converts dp to pixels with densityDpi / 160; at 480 dpi the factor is 3, giving a 156 px
        // peek height and a 660 px sheet height.
        int bottomSheetPeekHeight = (int) ((getResources().getDisplayMetrics().densityDpi / 160f) * 52);
        int bottomSheetHeight = (int) ((getResources().getDisplayMetrics().densityDpi / 160f) * 220);
        bottomSheetBehavior.setPeekHeight(bottomSheetPeekHeight);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        layoutParams.height = bottomSheetHeight;
        bottomSheet.setLayoutParams(layoutParams);

        rootView.findViewById(R.id.btnQRcodePrint).setOnClickListener(this::onPrintClick);
        rootView.findViewById(R.id.btnGenerate).setOnClickListener(this::onGenerateClick);
        rootView.findViewById(R.id.rbAlignLeft).setOnClickListener(this::onAlignLeftClick);
        rootView.findViewById(R.id.rbAlignCenter).setOnClickListener(this::onAlignCenterClick);
        rootView.findViewById(R.id.rbAlignRight).setOnClickListener(this::onAlignRightClick);

        // QR size
        sizeSpinner = rootView.findViewById(R.id.spinnerQrSize);
        ArrayAdapter<String> sizeAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, QrOptions.getSizes());
        sizeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        sizeSpinner.setAdapter(sizeAdapter);
        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 maps to multiply 3; any other position is used as the multiply
                // directly, so position 5 gives 5.
                if (i == 0) {
                    i = 3;
                }
                attrQRcode.setMultiply(i);
                updateQrCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // QR type
        typeSpinner = rootView.findViewById(R.id.spinnerQRcodeType);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, QrOptions.getTypes());
        typeAdapter.setDropDownViewResource(jalvivia.ws.R.layout.support_simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The hint shows the label of the chosen type, and typeQR selects the wrapping in
                // buildQrText.
                hintLayout.setHint(typeAdapter.getItem(i));
                typeQR = i;
                updateQrCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // printerSpinner
        printerSpinner = rootView.findViewById(R.id.spinnerSelectPrinter);
        // The helper connects printer selection to printJob.
        PrinterSpinnerHelper.setupPrinterSpinner(requireActivity(), getViewLifecycleOwner(), printerSpinner, printJob);

        // Template spinner
        templateSpinner = rootView.findViewById(R.id.spinnerSelectTemplate);

        ArrayAdapter templateAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, PrinterSettings.getTemplateModes());
        templateAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        templateSpinner.setAdapter(templateAdapter);
        templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1 selects the "none" template; every other position selects "default".
                printJob.setTemplate((i == 1) ? "none" : "default");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        copiesSpinner = rootView.findViewById(R.id.spinnerNumbersCopies);
        ArrayAdapter copiesAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, PrinterSettings.getCopiesList());
        copiesAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        copiesSpinner.setAdapter(copiesAdapter);
        // Copies count from 1 and spinner positions from 0, so 2 copies select position 1; the
        // listener adds 1 back.
        copiesSpinner.setSelection(printJob.getCopies() - 1);
        copiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                printJob.setCopies(i + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return rootView;
    }
}
