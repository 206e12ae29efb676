/*
 * Screen for composing one barcode: the user types a value and picks type, height, width, font,
 * label position and alignment, and each change redraws a preview. Every control writes into the
 * single barcodeAttributes object, which the preview, share and print paths all read. Rendering
 * and image export run on one background thread, and their results return to the main thread
 * through a Handler, where showResult updates the image or the error text. The printer, template
 * and copies spinners fill printJob, whose settings print copies into a new job that is serialized
 * and passed to the host activity's print service.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import app.settings.PrinterSettings;

import rendering.BarcodeImageTask;
import rendering.BarcodeRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.printer.ui.PrinterOptions;

import jalvivia.api.attributes.AttributesBarcode;
import jalvivia.sdk.JalviviaPrintJob;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.activity.MainActivity;

import ui.OptionsMenuProvider;

import helpers.PrinterSpinnerHelper;

public class BarcodeFragment extends Fragment implements OptionsMenuProvider {
    /**
     * One worker thread, so preview renders and share exports run one at a time in the order they
     * were submitted.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper; background results are posted here because views may only be
     * touched on the main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private final PrinterSettings settings = PrinterSettings.getInstance();
    /**
     * Holds only the printer, template and copies picked in the spinners below; print copies them
     * into a new job each time.
     */
    private final JalviviaPrintJob printJob = new JalviviaPrintJob();
    private TextView inputText;
    private ImageView barcodeImage;
    private TextView errorText;
    private View rootView;
    private TextInputLayout hintLayout;
    /**
     * While true, generatePreview returns at once; onResume sets it around its programmatic
     * spinner selections, then clears it and renders a single preview.
     */
    private boolean restoring = false;

    /**
     * Shared by every control handler, the preview, share and print; onCreateView replaces it with
     * the saved copy after recreation.
     */
    private AttributesBarcode barcodeAttributes = new AttributesBarcode().setType("upc_a");
    Spinner fontSpinner;
    Spinner hriSpinner;
    Spinner typeSpinner;
    Spinner heightSpinner;
    Spinner widthSpinner;

    Spinner printerSpinner;
    Spinner templateSpinner;
    Spinner copiesSpinner;

    /**
     * Checks the value synchronously, then hands rendering to the executor; the bitmap or error
     * message comes back later through generateBarcode and onBarcodeResult.
     */
    private void generatePreview() {
        if (restoring) {
            return;
        }

        // reset in case of error
        barcodeImage.setImageURI(Uri.parse("android.resource://" + RawPrinterApp.getAppContext().getPackageName() + "/" + R.drawable.static_barcode));

        // Trimmed, so input made only of spaces counts as empty and shows the prompt instead of
        // rendering.
        String inputValue = inputText.getText().toString().trim();
        if (inputValue.length() == 0) {
            errorText.setText(R.string.input_barcode_value);
            return;
        }

        BarcodeRenderer renderer = new BarcodeRenderer(inputValue, barcodeAttributes, getContext());
        renderer.setDotsPerLine(settings.getDotsPerLine());
        // The night flag is masked out of uiMode; in dark mode bars stay black but are drawn on
        // dark gray instead of the renderer's own background.
        boolean isDarkMode = (requireActivity().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        if (isDarkMode) {
            renderer.setForegroundColor(Color.BLACK);
            renderer.setBackgroundColor(Color.DKGRAY);
        }

        executor.execute(() -> BarcodeFragment.this.generateBarcode(renderer));
    }


    /**
     * The progress dialog is shown on the main thread here and dismissed by shareBarcodeImage once
     * the export ends.
     */
    private void shareBarcode() {
        if (isInputInvalid()) return;

        ProgressDialog pd = ProgressDialog.show(requireActivity(), "", getString(R.string.generating_wait), true);
        String inputValue = inputText.getText().toString().trim();
        BarcodeImageTask task = new BarcodeImageTask(inputValue, barcodeAttributes);

        executor.execute(() -> BarcodeFragment.this.shareBarcodeImage(task, pd));
    }

    private void onBarcodeResult(BarcodeRenderer.BarcodeResult result) {
        showResult(result.bitmap, result.message);
    }

    /**
     * Runs on the executor thread; renderer.call does the work there and only the result is posted
     * to the main thread.
     */
    private void generateBarcode(BarcodeRenderer renderer) {
        BarcodeRenderer.BarcodeResult result = renderer.call();
        handler.post(() -> BarcodeFragment.this.onBarcodeResult(result));
    }

    private void showInvalidInput() {
        String message = getString(jalvivia.p910nd.R.string.wrong_input);
        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private void showError(String message) {
        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the executor thread. A null bitmap from the task is treated as unusable input, and
     * the wrong-input toast is posted to the main thread.
     */
    private void shareBarcodeImage(BarcodeImageTask task, ProgressDialog pd) {
        try {
            Bitmap bitmap = task.call();
            if (bitmap == null) {
                pd.dismiss();
                handler.post(BarcodeFragment.this::showInvalidInput);
                return;
            }

            // Every share writes the same share/barcode.png in the cache directory, overwriting
            // the previous image.
            File cachePath = new File(requireActivity().getCacheDir(), "share");
            cachePath.mkdir();

            File imagePath = new File(cachePath.getPath(), "barcode.png");
            try (OutputStream stream = new FileOutputStream(imagePath)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
            }

            // The file is exposed through a content URI built from this FileProvider authority, so
            // the receiving app can read the PNG.
            Uri contentUri = FileProvider.getUriForFile(requireActivity(), "ru.a402d.rawbtprinter.fileprovider", imagePath);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType("image/png");

            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
            String value = e.getLocalizedMessage();
            // Some exceptions carry no message; the class's simple name is shown instead so the
            // toast is never empty.
            final String message = value == null ? e.getClass().getSimpleName() : value;
            handler.post(() -> BarcodeFragment.this.showError(message));
        }
        // Reached after success and after a caught exception; the null-bitmap branch dismissed the
        // dialog before returning.
        pd.dismiss();
    }

    private void onPrintClick(View v) {
        print();
    }

    private void onGenerateClick(View v) {
        generatePreview();
    }

    private void onAlignLeftClick(View v) {
        barcodeAttributes.setAlignment("left");
        generatePreview();
    }

    private void onAlignCenterClick(View v) {
        barcodeAttributes.setAlignment("center");
        generatePreview();
    }

    private void onAlignRightClick(View v) {
        barcodeAttributes.setAlignment("right");
        generatePreview();
    }

    /**
     * Shows a toast for the first failing rule and returns true. Unlike the other paths, the
     * length test uses the text before trimming.
     */
    private boolean isInputInvalid() {
        String message;

        if (barcodeAttributes.getType() == null) {
            message = getString(R.string.type_is_required);
            Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show();
            return true;
        }

        if (inputText.getText().toString().length() < 1) {
            message = getString(R.string.value_is_required);
            Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_print) {
            print();
            return true;
        }
        if (id == R.id.action_share) {
            shareBarcode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        restoring = true;
        // Inverse of the spinner listeners: font is stored 1-based, so font 2 selects item 1.
        fontSpinner.setSelection(barcodeAttributes.getFont() - 1);
        widthSpinner.setSelection(barcodeAttributes.getWidth());
        // A height of 162 is what item 0 stores, so it maps back to item 0; other heights divide
        // by 12, e.g. 60 selects item 5.
        if (barcodeAttributes.getHeight() == 162) {
            heightSpinner.setSelection(0);
        } else {
            heightSpinner.setSelection(barcodeAttributes.getHeight() / 12);
        }
        try {
            // A type or label position missing from the option maps makes the lookup fail; the
            // exception is swallowed and the remaining spinner selections are left unchanged.
            typeSpinner.setSelection(PrinterOptions.barcodeTypes.get(barcodeAttributes.getType()));
            hriSpinner.setSelection(PrinterOptions.labelPositions.get(barcodeAttributes.getHri()));
        } catch (Exception ignored) {
        }

        restoring = false;
        generatePreview();
    }

    @Override
    public void onDestroy() {
        // shutdown lets already queued renders finish but refuses new ones.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView.
        outState.putString("text", inputText.getText().toString());
        outState.putParcelable("attrBarcode", barcodeAttributes);
    }

    @Override
    public void print() {
        if (isInputInvalid()) return;

        Toast.makeText(requireActivity(), getString(R.string.btnTxtPrint), Toast.LENGTH_SHORT).show();

        // A fresh job per print, so the barcode added to it never builds up in the shared printJob
        // across prints.
        JalviviaPrintJob barcodePrintJob = new JalviviaPrintJob();
        barcodePrintJob.setTemplate(printJob.getTemplate());
        barcodePrintJob.setPrinter(printJob.getPrinter());
        barcodePrintJob.setCopies(printJob.getCopies());
        barcodePrintJob.barcode(inputText.getText().toString().trim(), barcodeAttributes);
        try {
            ((MainActivity) requireActivity()).printService.printJalviviaPrintJob(barcodePrintJob.GSON());
        } catch (Exception se) {
            String message = se.getLocalizedMessage();
            String text = message == null ? se.getClass().getSimpleName() : message;
            Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the main thread. A null image means rendering failed: two known renderer messages
     * are swapped for localized text, other messages are shown as they are.
     */
    public void showResult(@Nullable Bitmap image, @Nullable String message) {
        if (image == null) {
            if (message == null) {
                errorText.setText(R.string.unknown_error);
            } else {
                if (message.startsWith("Invalid character")) {
                    message = getString(R.string.invalid_characters);
                } else if (message.contains("too long")) {
                    message = getString(R.string.too_long);
                }

                errorText.setText(message);
            }
            return;
        }

        errorText.setText("");
        // Tagging the bitmap with the printer's dots per inch lets the view scale the preview by
        // that density.
        image.setDensity(settings.getDotsPerInch());

        barcodeImage.setImageBitmap(image);
        // The print button is shown once a preview has rendered.
        rootView.findViewById(R.id.btnBarcodePrint).setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.barcode, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // With no activity, no view is built and the fields stay null.
        if (getActivity() == null) return null;

        rootView = inflater.inflate(R.layout.fragment_barcode, container, false);
        hintLayout = rootView.findViewById(R.id.barcode_hint);
        inputText = rootView.findViewById(R.id.inputArea);
        barcodeImage = rootView.findViewById(R.id.imageBarcode);
        errorText = rootView.findViewById(R.id.text_error);

        // Restore comes before the spinners are wired, so their listeners and onResume work on the
        // saved attributes.
        if (savedInstanceState != null) {
            inputText.setText(savedInstanceState.getString("text"));

            barcodeAttributes = savedInstanceState.getParcelable("attrBarcode");
        }

        ConstraintLayout bottomSheet = rootView.findViewById(R.id.bottom_sheet);
        BottomSheetBehavior<ConstraintLayout> bsBehavior = BottomSheetBehavior.from(bottomSheet);
        // Converts dp to pixels with densityDpi/160: at 480 dpi the factor is 3, so the peek is
        // 156 px and the sheet height below is 840 px.
        bsBehavior.setPeekHeight((int) (52 * (getResources().getDisplayMetrics().densityDpi / 160f)));
        ViewGroup.LayoutParams param = bottomSheet.getLayoutParams();
        param.height = (int) (280 * (getResources().getDisplayMetrics().densityDpi / 160f));
        bottomSheet.setLayoutParams(param);

        Button printButton = rootView.findViewById(R.id.btnBarcodePrint);
        printButton.setOnClickListener(this::onPrintClick);
        Button generateButton = rootView.findViewById(R.id.btnGenerate);
        generateButton.setOnClickListener(this::onGenerateClick);

        rootView.findViewById(R.id.rbAlignLeft).setOnClickListener(this::onAlignLeftClick);
        rootView.findViewById(R.id.rbAlignCenter).setOnClickListener(this::onAlignCenterClick);
        rootView.findViewById(R.id.rbAlignRight).setOnClickListener(this::onAlignRightClick);

        heightSpinner = rootView.findViewById(R.id.spinnerBarcodeHeight);
        ArrayAdapter<String> heightAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, PrinterOptions.getBarcodeHeightOptions());
        heightAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        heightSpinner.setAdapter(heightAdapter);
        heightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each item is 12 height units, except item 0, which stands for 162: item 5 gives
                // 60.
                position *= 12;
                if (position == 0) {
                    position = 162;
                }
                barcodeAttributes.setHeight(position);
                generatePreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        widthSpinner = rootView.findViewById(R.id.spinnerBarcodeWidth);
        ArrayAdapter<String> widthAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, PrinterOptions.getBarcodeWidthOptions());
        widthAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        widthSpinner.setAdapter(widthAdapter);
        widthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Item 0 is stored as width 3; other items store their own index.
                if (position == 0) {
                    position = 3;
                }
                barcodeAttributes.setWidth(position);
                generatePreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        fontSpinner = rootView.findViewById(R.id.spinnerBarcodeFont);
        ArrayAdapter<String> fontAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, PrinterOptions.getFontNames());
        fontAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        fontSpinner.setAdapter(fontAdapter);
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fonts are numbered from 1, so item 0 is font 1.
                barcodeAttributes.setFont(position + 1);
                generatePreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        typeSpinner = rootView.findViewById(R.id.spinnerBarcodeType);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, PrinterOptions.getBarcodeTypeNames());
        typeAdapter.setDropDownViewResource(jalvivia.ws.R.layout.support_simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The shown type name itself is stored as the type and also becomes the input
                // field's hint.
                barcodeAttributes.setType(typeAdapter.getItem(position));
                hintLayout.setHint(typeAdapter.getItem(position));
                generatePreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        hriSpinner = rootView.findViewById(R.id.spinnerBarcodeHri);
        ArrayAdapter<String> hriAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, PrinterOptions.getLabelPositionNames());
        hriAdapter.setDropDownViewResource(jalvivia.ws.R.layout.support_simple_spinner_dropdown_item);
        hriSpinner.setAdapter(hriAdapter);
        hriSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                barcodeAttributes.setHri(hriAdapter.getItem(position));
                generatePreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        printerSpinner = rootView.findViewById(R.id.spinnerSelectPrinter);
        // The helper binds the printer spinner to printJob and to the view lifecycle.
        PrinterSpinnerHelper.setupPrinterSpinner(requireActivity(), getViewLifecycleOwner(), printerSpinner, printJob);

        templateSpinner = rootView.findViewById(R.id.spinnerSelectTemplate);
        ArrayAdapter<String> templateAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, PrinterSettings.getTemplateModes());
        templateAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        templateSpinner.setAdapter(templateAdapter);
        templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only item 1 turns the template off; every other item uses the default template.
                printJob.setTemplate(position == 1 ? "none" : "default");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        copiesSpinner = rootView.findViewById(R.id.spinnerNumbersCopies);
        ArrayAdapter<String> copiesAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, PrinterSettings.getCopiesList());
        copiesAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        copiesSpinner.setAdapter(copiesAdapter);
        // The spinner is 1-based in copies: one copy selects item 0, and the listener adds 1 back.
        copiesSpinner.setSelection(printJob.getCopies() - 1);
        copiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                printJob.setCopies(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return rootView;
    }
}
