/*
 * Shows a picked text file in a scrollable preview and sends it to printing through the hosting
 * MainActivity. A picked file goes through handleSelectedFile: other supported types are handed to
 * MainActivity, while text files are loaded by updateFileState, which runs loadFileContent on a
 * single worker thread. The worker posts each UI change to the main thread through postProgress
 * and updateProgress, and a progress value of -10 marks the end of a load. onResume derives the
 * local encoding from printer settings and reloads the file, and the encoding radio buttons do the
 * same. print copies the printer, template and copies chosen in the spinners, held in printJob,
 * into a new job.
 */
package app.editor;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.activity.result.contract.ActivityResultContracts;
import app.settings.PrinterSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import printer.ui.binding.FileFragmentBinding;

import helpers.PrinterSpinnerHelper;

import jalvivia.api.Constant;
import jalvivia.api.JalviviaMediaTypes;
import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.PrinterEncoding;
import jalvivia.sdk.JalviviaPrintJob;
import jalvivia.sdk.utils.File;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.activity.MainActivity;

import ui.FileActionListener;
import ui.OptionsMenuProvider;

public class TextFileFragment extends Fragment implements

        View.OnClickListener, OptionsMenuProvider, FileActionListener {

    /**
     * One worker thread, so a reload queued by a radio button runs only after the previous load
     * has finished; it is shut down in onDestroy.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Offset between seek bar progress and TrueType size: progress 0..80 maps to sizes 16..96.
     */
    final int minFontSize=16;
    final int defaultDpi=96;

    private final PrinterSettings printerSettings = PrinterSettings.getInstance();

    /**
     * Holds the settings chosen in the spinners (printer, template, copies); print() copies them
     * into a fresh job rather than printing this one.
     */
    private  final JalviviaPrintJob printJob = new JalviviaPrintJob();
    /**
     * May hold a Uri or another Parcelable from newInstance or the saved state; code that needs a
     * Uri casts it after handleSelectedFile has normalised it.
     */
    private Parcelable fileUri = null;
    final private ActivityResultLauncher<String> filePicker;

    /**
     * Overwritten in onResume from printer settings, so this initial value only matters before the
     * first resume.
     */
    private String encoding="Cp437";
    private String lastEncoding="";
    /**
     * 1 decodes the file as UTF-8; 0 decodes it with the local encoding.
     */
    private int encodingMode=1;

    /**
     * Bound to the layout in onCreateView and saved and restored with the instance state, so font
     * choices survive recreation.
     */
    private AttributesString textAttributes = printerSettings.createStringAttributes();

    private View rootView;
    private SeekBar fontSeekBar;
    private ScrollView introScroll;
    private ScrollView textScroll;

    private ProgressBar progressBar;
    private TextView contentText;
    private Spinner fontSpinner;
    /**
     * Uptime of the last accepted click, used by onClick to drop repeat taps within 800 ms.
     */
    private long lastClickTime=0;

    /**
     * The launcher is registered at construction, before the fragment reaches the started state,
     * as the Activity Result API requires.
     */
    public TextFileFragment(){
        filePicker = registerForActivityResult(new ActivityResultContracts.GetContent(), this::handleSelectedFile);
    }

    /**
     * A null result means the picker was closed without a choice, so the current file is kept.
     */
    private void handleSelectedFile(Parcelable uri) {
        if (uri == null) return;

        fileUri = uri;
        if (!(fileUri instanceof Uri)) {
            fileUri = Uri.parse(uri.toString());
        }

        // Needs a real Uri, which is why a non-Uri Parcelable is first rebuilt from its string
        // form.
        Constant.JALVIVIA_CONTENT_TYPE filetype = JalviviaMediaTypes.detectContentType(requireActivity(), (Uri) fileUri, "text/plain");

        // text files are loaded by updateFileState() on resume
        if (filetype != Constant.JALVIVIA_CONTENT_TYPE.txt) {
            if (filetype == Constant.JALVIVIA_CONTENT_TYPE.unsupported) {
                Toast.makeText(requireActivity(), getString(R.string.not_allowed_media_type), Toast.LENGTH_SHORT).show();
            } else {
                ((MainActivity) requireActivity()).openFile((Uri) fileUri);
            }
        }
    }

    /**
     * With a Uri the load runs off the main thread; with anything else the screen returns to its
     * empty "not selected" state.
     */
    private void updateFileState() {
        Activity activity = getActivity();
        if (activity == null) return;

        if (fileUri instanceof Uri) {
            executor.execute(() -> loadFileContent(activity));
        } else {
            // Очистим информацию
            ((TextView) rootView.findViewById(R.id.textViewFileSize)).setText(R.string.not_selected);
            rootView.findViewById(R.id.btnTxtPrint).setVisibility(View.GONE);
            introScroll.setVisibility(View.VISIBLE);
            textScroll.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Adds "TrueType" as an extra last option after the printer's built-in fonts; the selected
     * index is stored in textAttributes.
     */
    private void setupFontSpinner() {
        List<String> fontOptions = printerSettings.getFontOptions();
        fontOptions.add("TrueType");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                requireActivity(), android.R.layout.simple_spinner_item, fontOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

        fontSpinner.setAdapter(adapter);
        fontSpinner.setSelection(textAttributes.getPrinterFont());

        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                textAttributes.setPrinterFont(position);
                fontSeekBar.setVisibility(View.INVISIBLE);

                int fontSize = 24;

                // Only position 4 shows the size seek bar and reports the stored TrueType size;
                // positions 2 and 3 report 17 and 16, and every other position reports 24.
                switch (position) {
                    case 2: fontSize = 17; break;
                    case 3: fontSize = 16; break;
                    case 4:
                        fontSize = textAttributes.getTruetypeFontSize();
                        fontSeekBar.setVisibility(View.VISIBLE);
                        break;
                }

                ((TextView) rootView.findViewById(R.id.textGraphFontSize))
                        .setText(String.format(getString(R.string.current_font_size), fontSize));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Size is shown in whole KB by integer division, e.g. 1500 bytes shows 1 and an unknown size
     * of -1 shows 0; the print button stays hidden until loading completes.
     */
    private void showFileInfo(Activity activity, String filePath, long fileSize) {
        activity.setTitle(File.getFileName(filePath));
        rootView.findViewById(R.id.btnTxtPrint).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.textViewFileSize))
                .setText(String.format(activity.getString(R.string.kb_size), fileSize / 1024));
    }

    /**
     * The int cast cannot overflow because loadFileContent only calls this for sizes of 1 to
     * 131072 bytes.
     */
    private void showLoadProgress(long fileSize) {
        progressBar.setMax((int) fileSize);
        progressBar.setProgress(1);
        progressBar.setVisibility(View.VISIBLE);
        lastEncoding = encoding;
        contentText.setText("");
    }

    private void showPrintButton() {
        rootView.findViewById(R.id.btnTxtPrint).setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the executor thread and touches views only through mainHandler posts, each followed
     * by a short sleep so the main thread can draw.
     */
    private void loadFileContent(Activity activity) {
        String filePath = File.getFilePath((Uri) fileUri, activity);
        if (filePath.length() <= 0) return;

        long fileSize ;
        try {
            ContentResolver cr = activity.getContentResolver();
            Cursor c = cr.query((Uri) fileUri, null, null, null, null);
            // A null cursor throws here and lands in the catch, like a null from elsewhere in this
            // block.
            Objects.requireNonNull(c);
            int indexSize = c.getColumnIndex(OpenableColumns.SIZE);
            // A missing SIZE column or an empty cursor gives -1, which later reports "File is
            // empty".
            fileSize = indexSize >= 0 && c.moveToFirst() ? c.getLong(indexSize) : -1L;
            c.close();
        } catch (NullPointerException e) {
            // URIs ending in "preview_temp" get a nominal size of 1 so they pass the size check
            // and are read.
            if(fileUri.toString().endsWith("preview_temp")){
                fileSize = 1L;
            }else {
                e.printStackTrace();
                fileSize = -1L;
            }
        }

        final long finalSize = fileSize;
        mainHandler.post(() -> showFileInfo(activity, filePath, finalSize));
        pauseBriefly();
        // 128 KiB, i.e. 131072 bytes; larger files are rejected without being read.
        final int maxSize = 1024 * 128 ;
        String errorMessage = "";
        if (finalSize > 0 && finalSize <= maxSize) {
            mainHandler.post(() -> showLoadProgress(finalSize));
            pauseBriefly();

            StringBuilder sb = new StringBuilder();
            int charCount = 0;

            try {
                long startTime = System.currentTimeMillis();
                InputStream inputStream = activity.getContentResolver().openInputStream((Uri) fileUri);
                if (inputStream == null) {
                    postProgress(-10, "Empty input stream\n\n\n");
                    return;
                }

                boolean firstPass = true;
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(
                            inputStream, encodingMode == 1 ? "UTF-8" : encoding), 64 * 1024 - 1);

                    String line;
                    // readLine strips line endings and a newline is re-added per line, counted
                    // too: lines "ab", "" and "c" give "ab\n\nc\n" and a count of 6.
                    while ((line = reader.readLine()) != null) {
                        if (line.length() > 0) {
                            charCount += line.length();
                            sb.append(line);
                        }
                        sb.append("\n");
                        charCount++;

                        // The text is posted once, as soon as the count passes 4096 characters, so
                        // the start of the file appears early; after that only the counter is
                        // posted, at most once per 50 ms.
                        if (firstPass && charCount > 0b1_0000_0000_0000) {
                            postProgress(charCount, sb.toString());
                            startTime = System.currentTimeMillis();
                            firstPass = false;
                        } else {
                            long elapsed = System.currentTimeMillis() - startTime;
                            if (elapsed > 50) {
                                postProgress(charCount, null);
                                startTime = System.currentTimeMillis();
                            }
                        }
                    }
                    // Posts the final count, then the whole text with -10 to hide the bar, and
                    // only then shows the print button.
                    postProgress(charCount, null);
                    postProgress(-10, sb.toString());
                    mainHandler.post(() -> showPrintButton());
                } catch (IOException e) {
                    errorMessage = "\n\n\n" + e.getLocalizedMessage();
                    postProgress(-10, errorMessage);
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                errorMessage = "\n\n\n" + e.getLocalizedMessage();
                postProgress(-10, errorMessage);
            }

        } else if (finalSize < 1) {
            // Also reached when the size was unknown (-1).
            errorMessage = "File is empty";
            postProgress(-10, errorMessage);
        } else {
            errorMessage = "Over 128Kb. It is very long roll.";
            postProgress(-10, errorMessage);
        }
    }

    private void onImageClicked(View v) {
        openFile();
    }

    private void onLocalCpSelected(View v) {
        encodingMode = 0;
        updateFileState();
    }

    private void onUtfSelected(View v) {
        encodingMode = 1;
        updateFileState();
    }

    /**
     * Runs on the main thread; a null text only moves the bar, while non-null text replaces the
     * preview and swaps the intro for the text view.
     */
    private void updateProgress(int progress, String text) {
        progressBar.setProgress(progress);
        if (text != null) {
            contentText.setText(text);
            introScroll.setVisibility(View.INVISIBLE);
            textScroll.setVisibility(View.VISIBLE);
        }
        if (progress == -10) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The Uri is set on the field rather than in arguments; onSaveInstanceState keeps it across
     * recreation, and onCreateView routes it through handleSelectedFile.
     */
    public static TextFileFragment newInstance(Parcelable uri) {
        TextFileFragment f = new TextFileFragment();
        f.fileUri = uri;
        return f;
    }

    /**
     * Only the select and print buttons reach here, after the debounce in onClick.
     */
    private void dispatchClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btnSelectTxt) {
            openFile();
        } else if (viewId == R.id.btnTxtPrint) {
            print();
        }
    }

    /**
     * An interrupt is swallowed, so a load is never cut short by it.
     */
    private void pauseBriefly() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }
    }
    /**
     * The sleep after posting spaces successive UI updates from the worker thread.
     */
    private void postProgress(int progress, String text) {
        mainHandler.post(() -> updateProgress(progress, text));
        pauseBriefly();
    }

    @Override
    public void onPause() {
        // The preview is emptied when leaving and refilled by the reload in onResume.
        contentText.setText("");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Codepage type 2 looks up by codepage name, 3 and 10 by language in two specific tables,
        // 5 to 9 always use UTF-8, and any other type looks up by language.
        encoding = printerSettings.getCpType()==2?PrinterEncoding.getByName(printerSettings.getCodepage(),requireActivity()).getEncoding():
                printerSettings.getCpType()==3?PrinterEncoding.getByLanguageGoojprt(printerSettings.getCpLanguage(),requireActivity()).getEncoding():
                printerSettings.getCpType()==10?PrinterEncoding.getByLanguageStar(printerSettings.getCpLanguage(),requireActivity()).getEncoding():
                        (printerSettings.getCpType()==5||printerSettings.getCpType()==9||printerSettings.getCpType()==8||printerSettings.getCpType()==7||printerSettings.getCpType()==6 )?PrinterEncoding.getByName("UTF-8",requireActivity()).getEncoding():
                                PrinterEncoding.getByLanguage(printerSettings.getCpLanguage(),requireActivity()).getEncoding();

        ((RadioButton) rootView.findViewById(R.id.radioLocalCP)).setText(encoding);
        // Both radio buttons reload the file through updateFileState using the current
        // encodingMode.
        lastEncoding=encoding;

        rootView.findViewById(R.id.radioLocalCP).setOnClickListener(this::onLocalCpSelected);
        // When the local encoding is itself UTF-8 both choices would read the file the same way,
        // so the local option is hidden.
        if(encoding.equals("UTF-8")){
            rootView.findViewById(R.id.radioLocalCP).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.radioUseUtf).setOnClickListener(this::onUtfSelected);

        (encodingMode==1?((RadioButton)rootView.findViewById(R.id.radioUseUtf)) :   ((RadioButton)rootView.findViewById(R.id.radioLocalCP))).setChecked(true);
        // Reload last, after the encoding and mode are settled, so the preview matches the checked
        // button.
        updateFileState();
    }

    @Override
    public void onDestroy() {
        // Refuses new loads; a load already queued may still run.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
        // Keys "parcel" and "attrStr" are read back in onCreate.
        icicle.putParcelable("parcel", fileUri);
        icicle.putParcelable("attrStr", textAttributes);
    }

    @Override
    public void print() {

        Toast.makeText(requireActivity(),getString(R.string.btnTxtPrint),Toast.LENGTH_SHORT).show();


        try {
            // A new job per print keeps the content added here out of printJob, which is reused
            // for the next print.
            JalviviaPrintJob job = new JalviviaPrintJob();
            job.setTemplate(printJob.getTemplate());
            job.setPrinter(printJob.getPrinter());
            job.setCopies(printJob.getCopies());

            // With the local encoding checked, the decoded text shown on screen is printed;
            // otherwise the file URI is passed to the job.
            if(((RadioButton) rootView.findViewById(R.id.radioLocalCP)).isChecked()){
                job.println( contentText.getText().toString(), textAttributes  );
            }else{
                job.text(fileUri, textAttributes);
            }
            ((MainActivity)  requireActivity() ).printService.printJalviviaPrintJob(job.GSON());

        }catch (Exception e){
            RawPrinterApp.showError(e.getLocalizedMessage());
        }
    }

    @Override
    public void openFile() {
        try {
            filePicker.launch("*/*");
        }catch (Exception e){
            // Shown when launching the picker throws, such as when no app can handle the request.
            Toast.makeText(getActivity(),R.string.need_external_fm, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("parcel");
            textAttributes = savedInstanceState.getParcelable("attrStr");
        }
    }

    @Override
    public final void onClick(View v) {
        // uptimeMillis is used because it does not jump when the wall clock is changed.
        if (SystemClock.uptimeMillis() - lastClickTime < 800) return;
        lastClickTime = SystemClock.uptimeMillis();
        dispatchClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        if (getActivity() == null) return null;

        FileFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_file, container, false);
        binding.setAttributes(textAttributes);
        rootView = binding.getRoot();

        Button btnPrint = rootView.findViewById(R.id.btnTxtPrint);
        Button btnSelect = rootView.findViewById(R.id.btnSelectTxt);
        btnPrint.setOnClickListener(this);
        btnSelect.setOnClickListener(this);
        rootView.findViewById(R.id.imageView).setOnClickListener(this::onImageClicked);

        introScroll = rootView.findViewById(R.id.intro);
        textScroll = rootView.findViewById(R.id.tab_text);
        contentText = rootView.findViewById(R.id.view_txt);
        progressBar = rootView.findViewById(R.id.task_progress_bar);

        ConstraintLayout bottomSheet = rootView.findViewById(R.id.bottom_sheet);
        BottomSheetBehavior bsBehavior = BottomSheetBehavior.from(bottomSheet);
        // 52 dp converted to pixels: at 480 dpi, 480 / 160 × 52 = 156 px.
        bsBehavior.setPeekHeight((int) (getResources().getDisplayMetrics().densityDpi / 160f * 52f));

        ViewGroup.LayoutParams lp = bottomSheet.getLayoutParams();
        // Sheet height is 320 dp, e.g. 960 px at 480 dpi.
        lp.height = (int) (getResources().getDisplayMetrics().densityDpi / 160f * 320f);
        bottomSheet.setLayoutParams(lp);

        fontSpinner = rootView.findViewById(R.id.spinnerFontType);
        setupFontSpinner();

        fontSeekBar = rootView.findViewById(R.id.seekBarFont);
        fontSeekBar.setMax(80);
        fontSeekBar.setProgress(textAttributes.getTruetypeFontSize() - minFontSize);


        fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Tracks the latest progress so the size is stored only once, when dragging stops,
            // e.g. progress 20 saves 36.
            private int offset = textAttributes.getTruetypeFontSize() - minFontSize;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                offset = progress;
                ((TextView) rootView.findViewById(R.id.textGraphFontSize)).setText(
                        String.format(getString(R.string.current_font_size), progress + minFontSize));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                textAttributes.setTruetypeFontSize(offset + minFontSize);
            }
        });

        // печать
        printJob.setCopies(printerSettings.getPrintCopies());

        Spinner printerSpinner = rootView.findViewById(R.id.spinnerSelectPrinter);
        PrinterSpinnerHelper.setupPrinterSpinner(requireActivity(), getViewLifecycleOwner(), printerSpinner, printJob);

        Spinner templateSpinner = rootView.findViewById(R.id.spinnerSelectTemplate);
        ArrayAdapter<String> templateAdapter = new ArrayAdapter<>(
                requireActivity(), android.R.layout.simple_spinner_item, PrinterSettings.getTemplateModes());
        templateAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        templateSpinner.setAdapter(templateAdapter);

        templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 turns the template off; every other position uses the default
                // template.
                if (position == 1) printJob.setTemplate("none");
                else printJob.setTemplate("default");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        Spinner copiesSpinner = rootView.findViewById(R.id.spinnerNumbersCopies);
        ArrayAdapter<String> copiesAdapter = new ArrayAdapter<>(
                requireActivity(), android.R.layout.simple_spinner_item, PrinterSettings.getCopiesList());
        copiesAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        copiesSpinner.setAdapter(copiesAdapter);
        // Copies start at 1 and indices at 0, so 3 copies selects index 2.
        copiesSpinner.setSelection(printJob.getCopies() - 1);

        copiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                printJob.setCopies(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // A file given through newInstance or restored state takes the same path as a fresh pick:
        // other types are forwarded and text waits for the load on resume.
        if (fileUri != null) handleSelectedFile(fileUri);
        btnSelect.requestFocus();

        return rootView;
    }
}
