/*
 * Provides an editor screen where the user types, dictates, loads or saves plain text and sends it
 * to a printer. Text comes from fragment arguments, saved preferences, restored instance state, a
 * picked file or speech recognition. Slow reads and writes run on a single-thread executor, and
 * their results are posted back to the main thread through mainHandler. Font choices live in
 * textAttributes, and the printer, template and copy count live in printJob; print() copies both
 * into a fresh job. The scroll area is resized to end just above a draggable bottom sheet, and the
 * text is written to activity preferences when the fragment is destroyed.
 */
package app.editor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;


import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.settings.PrinterSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import printer.ui.binding.ContentEditorBinding;

import jalvivia.api.Constant;
import jalvivia.api.JalviviaMediaTypes;
import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.JalviviaPrintJob;
import jalvivia.sdk.utils.File;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.activity.MainActivity;

import ui.FileActionListener;
import ui.OptionsMenuProvider;

import helpers.PrinterSpinnerHelper;

public class EditorFragment extends Fragment implements OptionsMenuProvider, FileActionListener {
    /**
     * Runs file reads, file writes and the preference restore one at a time, in the order they
     * were submitted. It is shut down in onDestroy, after which execute() rejects new tasks.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Background tasks post view updates here, because Android views may only be changed on the
     * main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Together with fontSizeMax, this sets the seek bar range: progress 0 to 80 maps to TrueType
     * sizes 16 to 96.
     */
    final int fontSizeBase = 16;
    final int fontSizeMax = 96;
    private final PrinterSettings printSettings;
    /**
     * Holds the printer, template and copy count chosen in the spinners. print() copies these
     * values into a new job, so the text is never appended to this one.
     */
    private final JalviviaPrintJob printJob;
    /**
     * Registered as a field initializer, before the fragment is created, as the Activity Result
     * API requires. GetContent delivers a null Uri when the user cancels.
     */
    private final ActivityResultLauncher<String> openFileLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            uri -> onFilePicked(uri)
    );

    /**
     * Passes only picked content detected as plain text, and reads it on the executor so a large
     * file does not block the UI thread.
     */
    private void onFilePicked(Uri uri) {
        if (uri == null) return;
        Constant.JALVIVIA_CONTENT_TYPE contentType = JalviviaMediaTypes.detectContentType(requireActivity(), uri, "text/plain");
        if (contentType != Constant.JALVIVIA_CONTENT_TYPE.txt) {
            Toast.makeText(requireActivity(), "Not allowed media type", Toast.LENGTH_SHORT).show();
            return;
        }

        executor.execute(() -> readFileInBackground(uri));
    }

    /**
     * Delivers recognizer output to onSpeechResult, including cancelled results, which that method
     * ignores.
     */
    private final ActivityResultLauncher<Intent> speechLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onSpeechResult(result));

    private EditText inputArea;
    private Spinner fontTypeSpinner;
    private SeekBar fontSizeSeekBar;
    ScrollView scrollBlock;
    /**
     * Holds the font index and the TrueType size. onCreateView replaces it with the parcel from
     * saved state and binds whichever object is current to the layout.
     */
    private AttributesString textAttributes;
    View rootView;

    ConstraintLayout bottomSheet;

    /**
     * The system recreates fragments through this public no-argument constructor, so the initial
     * text is passed through newInstance arguments, not constructor parameters.
     */
    public EditorFragment() {
        printSettings = PrinterSettings.getInstance();
        textAttributes = printSettings.createStringAttributes();
        printJob = new JalviviaPrintJob();
    }

    /**
     * Stores the text under the "text" key. restoreText reads that key and prefers it over the
     * text saved in preferences.
     */
    public static Fragment newInstance(String text) {
        Fragment fragment = new EditorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Asks for free-form recognition. If no recognizer is installed, launch throws
     * ActivityNotFoundException and a long toast appears instead.
     */
    private void startSpeechRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        try {
            speechLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), getString(R.string.need_speach_engine), Toast.LENGTH_LONG).show();
        }
    }

    private void setupFontSpinner() {
        List<String> fontList = printSettings.getFontOptions();
        // Appends "TrueType" as the last spinner entry, after the options that the settings
        // supply.
        fontList.add("TrueType");

        ArrayAdapter<String> fontAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_item, fontList);
        fontAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        fontTypeSpinner.setAdapter(fontAdapter);

        // Restores the spinner position from the stored font index, so the list order must match
        // the indices that the attributes use.
        int currentSelection = textAttributes.getPrinterFont();
        fontTypeSpinner.setSelection(currentSelection);

        fontTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                textAttributes.setPrinterFont(i);
                fontSizeSeekBar.setVisibility(View.INVISIBLE);

                // Entries with no case of their own show 24. For example, index 2 shows 17, and
                // index 4 shows the stored TrueType size and is the only index that makes the seek
                // bar visible.
                int instanceFontSize = 24;
                switch (i) {
                    case 2:
                        instanceFontSize = 17;
                        break;
                    case 3:
                        instanceFontSize = 16;
                        break;
                    case 4:
                        instanceFontSize = textAttributes.getTruetypeFontSize();
                        fontSizeSeekBar.setVisibility(View.VISIBLE);
                        break;
                }

                TextView currentFontSizeText = rootView.findViewById(R.id.textGraphFontSize);
                currentFontSizeText.setText(String.format(getString(R.string.current_font_size), instanceFontSize));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void applyLoadedText(String loadedText) {
        inputArea.setText(loadedText);
    }

    /**
     * Runs on the executor. readTxtFile is given a limit of 999999, and the result is posted to
     * the main thread. On an IOException the editor text is left unchanged.
     */
    private void readFileInBackground(Uri uri) {
        try {
            InputStream is = requireActivity().getContentResolver().openInputStream(uri);
            String text = File.readTxtFile(is, 999999, getContext());
            mainHandler.post(() -> applyLoadedText(text));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the first recognizer match at the cursor, followed by a space, so "hello" becomes
     * "hello " and the next dictation does not run into it. Missing data or an empty match list is
     * caught and only logged.
     */
    private void onSpeechResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            try {
                ArrayList<String> matches = Objects.requireNonNull(result.getData())
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String speechResult = Objects.requireNonNull(matches).get(0);
                inputArea.getText().insert(inputArea.getSelectionStart(), speechResult + " ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onSaveResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Uri uri = data.getData();
                // The text is read here on the main thread, before the hand-off, so the background
                // writer never touches the view.
                String text = inputArea.getText().toString();
                executor.execute(() -> writeTextToUri(uri, text));
            }
        }
    }

    private void applyRestoredText(String restoredText) {
        inputArea.setText(restoredText);
    }

    /**
     * Runs on the executor. Fragment arguments win; otherwise the "saved_text" value written by
     * onDestroy is used, with "" when nothing was saved. The result is then posted to the main
     * thread.
     */
    private void restoreText(Bundle arguments) {
        String restoredText = "";
        if (arguments != null) {
            restoredText = arguments.getString("text");
        } else {
            try {
                SharedPreferences sharedPref = requireActivity().getPreferences(Context.MODE_PRIVATE);
                restoredText = sharedPref.getString("saved_text", "");
            } catch (Exception ignored) {
            }
        }

        // A final copy is needed because the lambda cannot capture restoredText, which is
        // reassigned.
        String finalRestoredText = restoredText;
        mainHandler.post(() -> applyRestoredText(finalRestoredText));
    }

    private void writeTextToUri(Uri uri, String text) {
        try {
            OutputStream out = requireActivity().getContentResolver().openOutputStream(uri);
            // getBytes() uses the platform default charset, so the saved file carries that
            // encoding.
            out.write(text.getBytes());
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the current text under "saved_text" so that a later instance created without
     * arguments can restore it. apply() commits asynchronously. The executor is then shut down.
     */
    @Override
    public void onDestroy() {
        try {
            SharedPreferences sharedPref = requireActivity().getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("saved_text", inputArea.getText().toString());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * onCreateView reads back both entries when it receives this bundle, and skips restoreText.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("text", inputArea.getText().toString());
        outState.putParcelable("attrStr", textAttributes);
    }

    /**
     * Builds a fresh job with the template, printer and copy count from printJob, adds the text
     * plus a trailing newline with the current text attributes, serializes it with GSON() and
     * hands it to MainActivity's printService. The cast requires the host activity to be
     * MainActivity, and any failure is shown as a toast.
     */
    @Override
    public void print() {
        Toast.makeText(requireActivity(), getString(R.string.btnTxtPrint), Toast.LENGTH_SHORT).show();
        JalviviaPrintJob job = new JalviviaPrintJob();
        job.setTemplate(printJob.getTemplate());
        job.setPrinter(printJob.getPrinter());
        job.setCopies(printJob.getCopies());

        job.println(inputArea.getText().toString() + "\n", textAttributes);


        try {
            ((MainActivity) requireActivity()).printService.printJalviviaPrintJob(job.GSON());
        } catch (Exception e) {
            Toast.makeText(requireActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openFile() {
        try {
            // Every file type is offered here, because onFilePicked filters the content after it
            // is picked.
            openFileLauncher.launch("*/*");
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.need_external_fm, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The last height actually applied to scrollBlock, compared against the new value to skip
     * redundant updates.
     */
    int scrollHeight;

    // Keeps the scroll area ending just above the bottom sheet.
    void updateScrollHeight() {
        // Subtracts one pixel so the scroll block ends just above the sheet. For example, a sheet
        // top at y 1200 gives a height of 1199.
        int errorCorrect = 1;
        int h = (int) bottomSheet.getY() - errorCorrect;
        if (scrollHeight != h) {
            // The update is deferred to the main handler, and scrollHeight changes only when
            // applyScrollHeight runs. Repeated calls before then can each post the same height.
            mainHandler.post(() -> applyScrollHeight(h));
        }
    }

    private void applyScrollHeight(int h) {
        ViewGroup.LayoutParams lp = scrollBlock.getLayoutParams();
        lp.height = h;
        scrollBlock.setLayoutParams(lp);
        scrollHeight = h;
    }

    /**
     * Any change to the root layout, such as a resize, re-measures the scroll area against the
     * sheet's new position.
     */
    private void onLayoutChanged(View v, int l, int t, int r, int b, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updateScrollHeight();
    }

    private void onSelectButtonClick(View v) {
        openFile();
    }

    private void onPrintButtonClick(View v) {
        print();
    }

    /**
     * Opens the store app's page first and falls back to the web listing when no app handles
     * market URIs.
     */
    private void openPlayStore(DialogInterface dialogInterface, int i) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=ru.a402d.texttoprint")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=ru.a402d.texttoprint")));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each handled menu id is compared in turn, and unknown ids reach the superclass.
        final int itemId = item.getItemId();

        if (itemId == R.id.texttoprint) {
            print();
            return true;
        }
        if (itemId == R.id.speechrequest) {
            startSpeechRecognition();
            return true;
        }
        if (itemId == R.id.opentext) {
            openFile();
            return true;
        }
        if (itemId == R.id.cleartext) {
            inputArea.setText("");
            return true;
        }
        // Sends the text to a separate text-printing app. getPackageInfo tests whether that app is
        // installed, and a NameNotFoundException leaves packageInfo null.
        if (itemId == R.id.texttoprintapp) {
            try {
                String textToPrint = inputArea.getText().toString() + "\n";
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, textToPrint);

                PackageManager pm = requireContext().getPackageManager();
                PackageInfo packageInfo = null;
                if (pm != null) {
                    try {
                        packageInfo = pm.getPackageInfo("ru.a402d.texttoprint", 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // The app is missing, so a dialog with a custom title, the launcher icon and an
                // install button that calls openPlayStore is shown instead.
                if (packageInfo == null) {
                    try {
                        final AlertDialog.Builder errorDialog = new AlertDialog.Builder(requireActivity());
                        final TextView title = new TextView(getActivity());
                        title.setText(R.string.install_dialog_title);
                        title.setBackgroundColor(Color.DKGRAY);
                        title.setPadding(10, 10, 10, 10);
                        title.setGravity(Gravity.CENTER);
                        title.setTextColor(Color.WHITE);
                        title.setTextSize(14);

                        final ImageView icon = new ImageView(getActivity());
                        icon.setImageResource(R.mipmap.ic_launcher);

                        errorDialog.setMessage(R.string.install_dialog_message)
                                .setView(icon)
                                .setCustomTitle(title);

                        errorDialog.setPositiveButton(R.string.install_dialog_btn, this::openPlayStore);

                        final AlertDialog errorAlert = errorDialog.create();
                        errorAlert.show();
                    } catch (Exception e) {
                        RawPrinterApp.showError(e.getClass().getSimpleName());
                    }
                } else {
                    // setPackage limits the send intent to that one app, so no chooser appears.
                    intent.setPackage("ru.a402d.texttoprint");
                    startActivity(intent);
                }
            } catch (Exception e) {
                RawPrinterApp.showError(e.getClass().getSimpleName());
            }
            return true;
        }
        if (itemId == R.id.saveText) {
            // The pattern gives file names at minute resolution, in the form
            // year-month-day_hour-minute.txt.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.getDefault());
            String date = sdf.format(new Date());

            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TITLE, date + ".txt");
            saveFileLauncher.launch(intent);
        } else if (itemId == R.id.shareText) {
            try {
                String textToPrint = inputArea.getText().toString() + "\n";
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, textToPrint);
                startActivity(intent);
            } catch (Exception e) {
                RawPrinterApp.showError(e.getClass().getSimpleName());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This is initialized when the fragment is constructed, like the other launchers, so it is
     * ready before any menu item can be selected.
     */
    private final ActivityResultLauncher<Intent> saveFileLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onSaveResult(result));


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);

        ContentEditorBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_editor, container, false);
        rootView = binding.getRoot();

        inputArea = rootView.findViewById(R.id.input_area);
        scrollBlock = rootView.findViewById(R.id.scrollBlock);

        // Saved state restores the text immediately. Otherwise restoreText runs on the executor
        // and sets the text later through mainHandler.
        if (savedInstanceState != null) {
            inputArea.setText(savedInstanceState.getString("text"));
            textAttributes = savedInstanceState.getParcelable("attrStr");
        } else {
            Bundle arguments = getArguments();
            executor.execute(() -> restoreText(arguments));
        }
        // This is bound after the possible replacement from saved state, so the layout sees the
        // restored attributes object.
        binding.setAttributes(textAttributes);

        bottomSheet = rootView.findViewById(R.id.bottom_sheet);

        BottomSheetBehavior<ConstraintLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Converts 52 dp to pixels using densityDpi / 160; for example, 480 dpi gives a factor of
        // 3.0 and a peek height of 156 px.
        bottomSheetBehavior.setPeekHeight((int) (52 * (getResources().getDisplayMetrics().densityDpi / 160f)));
        BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
                new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View view, int i) {
                        updateScrollHeight();
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                        updateScrollHeight();
                    }
                };
        // State changes and every slide step both recompute the scroll height from the sheet's
        // current top.
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
        rootView.addOnLayoutChangeListener(this::onLayoutChanged);

        ViewGroup.LayoutParams bottomSheetParams = bottomSheet.getLayoutParams();
        // The same conversion makes the sheet 320 dp tall; for example, 640 px at 320 dpi.
        bottomSheetParams.height = (int) (320 * (getResources().getDisplayMetrics().densityDpi / 160f));
        bottomSheet.setLayoutParams(bottomSheetParams);

        rootView.findViewById(R.id.btnEditSelect).setOnClickListener(this::onSelectButtonClick);
        rootView.findViewById(R.id.btnEditPrint).setOnClickListener(this::onPrintButtonClick);

        fontTypeSpinner = rootView.findViewById(R.id.spinnerFontType);
        setupFontSpinner();

        fontSizeSeekBar = rootView.findViewById(R.id.seekBarFont);

        // The maximum is 80, and progress stores the size minus 16; a stored size of 24 gives
        // progress 8.
        fontSizeSeekBar.setMax(fontSizeMax - fontSizeBase);
        fontSizeSeekBar.setProgress(textAttributes.getTruetypeFontSize() - fontSizeBase);
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Tracks the latest progress so that the label updates live while dragging. The
            // attribute is committed only in onStopTrackingTouch.
            private int progress = textAttributes.getTruetypeFontSize() - fontSizeBase;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
                TextView currentFontSizeText = rootView.findViewById(R.id.textGraphFontSize);
                currentFontSizeText.setText(String.format(getString(R.string.current_font_size), progress + fontSizeBase));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                textAttributes.setTruetypeFontSize(progress + fontSizeBase);
            }
        });

        // The copy count starts from the settings value before the copies spinner below reads it.
        printJob.setCopies(printSettings.getPrintCopies());

        Spinner printerSpinner = rootView.findViewById(R.id.spinnerSelectPrinter);
        // The helper fills the printer spinner and sets the chosen printer on printJob.
        PrinterSpinnerHelper.setupPrinterSpinner(requireActivity(), getViewLifecycleOwner(), printerSpinner, printJob);

        Spinner spinnerTemplate = rootView.findViewById(R.id.spinnerSelectTemplate);
        ArrayAdapter<String> adapterTpl = new ArrayAdapter<>(requireActivity(),
                android.R.layout.simple_spinner_item, PrinterSettings.getTemplateModes());
        adapterTpl.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerTemplate.setAdapter(adapterTpl);

        spinnerTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1 selects the "none" template, and every other position selects
                // "default".
                if (i == 1) {
                    printJob.setTemplate("none");
                } else {
                    printJob.setTemplate("default");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        Spinner numbersCopies = rootView.findViewById(R.id.spinnerNumbersCopies);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                requireActivity(),
                android.R.layout.simple_spinner_item, PrinterSettings.getCopiesList()
        );

        arrayAdapter.setDropDownViewResource(
                android.R.layout.simple_list_item_single_choice
        );
        numbersCopies.setAdapter(arrayAdapter);
        // The spinner index is the copy count minus one, so 3 copies select index 2, and selecting
        // index i sets i + 1 copies.
        numbersCopies.setSelection(printJob.getCopies() - 1);
        numbersCopies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                printJob.setCopies(i + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Gives initial focus to the select button, so the text field does not start out focused.
        rootView.findViewById(R.id.btnEditSelect).requestFocus();

        return rootView;
    }
}
