/*
 * Shows an extended printer-settings screen that reads most of its controls from the shared
 * PrinterSettings instance and writes each user change straight back to it. onCreate wires the
 * checkbox, button and seek-bar handlers, loads two key-sorted limit tables from raw resources,
 * and then calls refresh. refresh rebuilds the spinner adapters, re-attaches their listeners and
 * copies the current settings into each widget. Most checkbox handlers store the new value and
 * then call refresh, so panels that depend on a flag show or hide based on the stored value rather
 * than on the view. Spinner listeners store the chosen position, or for the limit spinners the
 * parsed key at that position, and ignore any error.
 */
package ru.a402d.rawbtprinter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import app.printer.ui.PrintIntentHelper;
import app.settings.PrinterSettings;
import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;

/**
 * Each handler writes to settings immediately; the screen has no separate save or cancel step
 * apart from the two numeric crop fields, which have their own save buttons.
 */
public class SettingExtActivity extends AppCompatActivity {
    private Spinner fontSizeSpinner;
    private Spinner cpiSpinner;
    private Spinner escRSpinner;
    /**
     * Holds this activity so that lambdas and helpers can use it as a Context, and cast it back to
     * Activity for RawPrinterApp.resetEditText.
     */
    private Context context;
    private PrinterSettings settings;
    /**
     * Sorted map from zero-padded size keys to display labels, shared by the file-size and
     * download-size spinners.
     */
    private Map<String, String> fileSizeLimits;
    /**
     * Sorted map from zero-padded count keys to display labels, shared by the page-limit and
     * file-limit spinners.
     */
    private Map<String, String> countLimits;
    private SeekBar fontSeekBar;
    /**
     * Font size shown at seek-bar progress 0; the bar stores an offset from this value.
     */
    final int minFontSize = 16;
    final int baseDpi = 96;
    private Spinner graphSpinner = null;

    /**
     * Builds a fresh adapter on every refresh; the stored CPI setting is the index into
     * getCpiOptions, so the list order must match what PrinterSettings expects.
     */
    private void initCpiSpinner() {
        ArrayList<String> list = settings.getCpiOptions();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cpiSpinner.setAdapter(adapter);
        // Selection is applied before the listener is attached, so the listener only needs to
        // write back positions chosen afterwards.
        cpiSpinner.setSelection(settings.getInternalPrinterCpi());
        cpiSpinner.setOnItemSelectedListener(new CpiListener());
    }

    private void initEscRSpinner() {
        ArrayList<String> list = settings.getEncodingOptions();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        escRSpinner.setAdapter(adapter);
        // The stored international-characters value is used directly as a list position.
        escRSpinner.setSelection(settings.getInternationalChars());
        escRSpinner.setOnItemSelectedListener(new EscRListener());
    }
    private void initFontSizeSpinner() {

        ArrayList<String> list = settings.getFontOptions();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        fontSizeSpinner.setAdapter(adapter);
        // The font setting is likewise an index into getFontOptions.
        fontSizeSpinner.setSelection(settings.getInternalPrinterFonts());
        fontSizeSpinner.setOnItemSelectedListener(new FontSizeListener());
    }

    /**
     * Unlike the other spinners, this one is set up only once in onCreate, not on every refresh.
     */
    private void initGraphSpinner() {
        ArrayList<String> list = settings.getGraphicFilterNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        graphSpinner.setAdapter(adapter);
        graphSpinner.setSelection(settings.getGraphicsModeBmpValue());
        graphSpinner.setOnItemSelectedListener(new GraphListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        settings = PrinterSettings.getInstance();
        // TreeMap orders entries by their string keys; because the keys are zero-padded, string
        // order matches numeric order, which keeps positions aligned with the keys the listeners
        // parse.
        fileSizeLimits = new TreeMap(PrintIntentHelper.loadStringMap(this, R.raw.limit_file_sizes));
        countLimits = new TreeMap(PrintIntentHelper.loadStringMap(this, R.raw.limits_counts));
        setContentView(R.layout.activity_setting_ext);
        setTitle(getString(R.string.settings_ext));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        fontSizeSpinner = findViewById(R.id.spinnerFontSize);
        cpiSpinner = findViewById(R.id.spinnerCPI);
        escRSpinner = findViewById(R.id.spinnerEscR);

        // The checked state is read by view id after the click has toggled it; any setter
        // exception becomes a toast, and refresh still re-syncs the box with whatever was stored.
        findViewById(R.id.chkUTF).setOnClickListener(v -> {
            try {
                settings.setUtfAscii(((CheckBox) findViewById(R.id.chkUTF)).isChecked());
            } catch (Exception e) {
                showToast(getString(R.string.wrong_input));
            }
            refresh();
        });
        findViewById(R.id.chkDontAsk).setOnClickListener(v -> {
            try {
                settings.setDontAskUrl(((CheckBox) findViewById(R.id.chkDontAsk)).isChecked());
            } catch (Exception e) {
                showToast(getString(R.string.wrong_input));

            }
            refresh();
        });

        SeekBar seek = findViewById(R.id.seekCopies);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress below 1 is raised to 1, so zero copies is never saved; refresh then
                // re-applies the stored count to the bar.
                if (progress<1) progress=1;
                // Only user drags are saved; programmatic setProgress calls from refresh still
                // call refresh but store nothing.
                if (fromUser) {
                    try {
                        settings.setPrintCopies(progress);
                    } catch (Exception e) {
                        showToast(getString(R.string.wrong_input));
                    }
                }
                refresh();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.chkTruncateMozila).setOnClickListener(v -> {
            try {
                settings.setMozillaTruncate(((CheckBox) findViewById(R.id.chkTruncateMozila)).isChecked());
            } catch (Exception e) {
                showToast(getString(R.string.wrong_input));
            }
            refresh();
        });

        // Roll, top-crop, frame and page-cut handlers are delegated to named methods below.
        findViewById(R.id.chkRoll).setOnClickListener(v -> onRollClicked(v));

        findViewById(R.id.chkTruncateTopOnFirst).setOnClickListener(v -> onTruncateTopClicked(v));
        // The save button parses the crop field separately from the checkbox that reveals it.
        findViewById(R.id.saveTopCrop).setOnClickListener(v -> onSaveTopCrop(v));

        findViewById(R.id.chkTruncateFrame).setOnClickListener(v -> onTruncateFrameClicked(v));
        findViewById(R.id.saveTruncateFrame).setOnClickListener(v -> onSaveTruncateFrame(v));

        findViewById(R.id.chkCutBetween).setOnClickListener(v -> onCutBetweenClicked(v));

        graphSpinner = findViewById(R.id.spinnerGraph);
        initGraphSpinner();
        findViewById(R.id.youtubeFilters).setOnClickListener(v -> onYoutubeClicked(v));

        fontSeekBar = findViewById(R.id.seekBarFont);
        // Progress runs from 0 to 80, so with minFontSize 16 the selectable size is 16 to 96.
        fontSeekBar.setMax(48+32);
        fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Seeded from the stored size when the listener is created, so a tap with no drag
            // still saves the current size; for example, a stored 24 gives offset 8.
            private int fontOffset = settings.getTruetypeFontSize() - minFontSize;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Tracks every progress change for the label, e.g. progress 10 shows size 26, but
                // the setting itself is not written here.
                fontOffset = progress;
                TextView txt = findViewById(R.id.textGraphFontSize);
                txt.setText(String.format(getString(R.string.current_font_size), progress+minFontSize));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The size is stored only when the drag ends, converting the offset back: offset
                // 10 stores 26.
                int val = fontOffset + minFontSize;
                settings.setTruetypeFontSize(val);
            }
        });


        refresh();
    }

    private void onRollClicked(View v) {
        try {
            // The refresh after the catch runs on success and on failure, so the checkbox always
            // returns to the stored value.
            settings.setPdfRoll(((CheckBox) findViewById(R.id.chkRoll)).isChecked());
        } catch (Exception exception) {
            showToast(getString(R.string.wrong_input));
        }
        refresh();
    }

    private void onTruncateTopClicked(View v) {
        // refresh runs only when the setter succeeds, so on failure the top-crop panel keeps its
        // previous visibility.
        try {
            settings.setCutTop(((CheckBox) findViewById(R.id.chkTruncateTopOnFirst)).isChecked());
            refresh();
        } catch (Exception exception) {
            showToast(getString(R.string.wrong_input));
            exception.printStackTrace();
        }
    }

    private void onSaveTopCrop(View v) {
        // An empty or non-numeric field makes Integer.parseInt throw NumberFormatException, which
        // is turned into the wrong-input toast and nothing is saved.
        String editString = ((EditText) (findViewById(R.id.editTopCrop))).getText().toString();
        try {
            settings.setCutTopVal(Integer.parseInt(editString));
            Toast.makeText(context, R.string.Saved, Toast.LENGTH_SHORT).show();
            // The field is reset only after a successful parse and save.
            RawPrinterApp.resetEditText(findViewById(R.id.editTopCrop),(Activity)context);
        } catch (Exception exception) {
            showToast(getString(R.string.wrong_input));
        }
    }

    private void onTruncateFrameClicked(View v) {
        try {
            // Toggling this flag changes the frame panel's visibility through refresh.
            settings.setCutFrame(((CheckBox) findViewById(R.id.chkTruncateFrame)).isChecked());
            refresh();
        } catch (Exception exception) {
            showToast(getString(R.string.wrong_input));
            exception.printStackTrace();
        }
    }

    private void onSaveTruncateFrame(View v) {
        // Same parse-and-save flow as the top crop, but for the frame value.
        String editString = ((EditText) (findViewById(R.id.editTruncateFrame))).getText().toString();
        try {
            settings.setCutFrameVal(Integer.parseInt(editString));
            Toast.makeText(context, R.string.Saved, Toast.LENGTH_SHORT).show();
            RawPrinterApp.resetEditText(findViewById(R.id.editTruncateFrame),(Activity)context);
        } catch (Exception exception) {
            showToast(getString(R.string.wrong_input));
        }
    }

    private void onCutBetweenClicked(View v) {
        try {
            settings.setPageCut(((CheckBox) findViewById(R.id.chkCutBetween)).isChecked());
        } catch (Exception exception) {
            showToast(getString(R.string.wrong_input));
        }
        refresh();
    }

    /**
     * Opens a fixed help-video address through openUrl.
     */
    private void onYoutubeClicked(View v) {
        final String utbURL = "https://www.youtube.com/watch?v=Cv7L17o-Ecg";
        openUrl(utbURL);
    }

    private void openUrl(String utbURL) {
        Uri webpage = Uri.parse(utbURL);
        // The package manager is needed to check whether any app can handle the view intent.
        PackageManager pm = getPackageManager();

        Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(webpage);
        // The chooser lets the user pick which app opens the address each time.
        Intent chooser = Intent.createChooser(browserIntent, getString(R.string.open_url_with));
        // resolveActivity is tested on the plain intent, so the chooser starts only when at least
        // one handler exists; otherwise a toast is shown and nothing is launched.
        if (browserIntent.resolveActivity(pm) != null) {
            startActivity(chooser);
        } else {
            Toast.makeText(SettingExtActivity.this, getString(R.string.browser_not_found), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow closes this screen; the event is still passed to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Recolours the collapsed spinner's visible text with the accent colour, then stores the
     * chosen index; any exception, including a failed cast, is dropped silently.
     */
    class FontSizeListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorAccent));
                settings.setInternalPrinterFonts(position);
            } catch (Exception e) {
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Same pattern as the font listener, but for the CPI index.
     */
    class CpiListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorAccent));
                settings.setInternalPrinterCpi(position);
            } catch (Exception e) {
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    /**
     * Same pattern, storing the international-characters index.
     */
    class EscRListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorAccent));
                settings.setInternationalChars(position);
            } catch (Exception e) {
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Same pattern, storing the graphics filter index.
     */
    class GraphListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorAccent));
                settings.setGraphicsModeBmp(position);
            } catch (Exception e) {
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    /**
     * Maps the position back to its key through the map's key order, then parses it: with keys
     * "001" and "005", position 1 stores 5.
     */
    class PagesLimitListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorAccent));
                // keySet and values of the same TreeMap iterate in the same key order, so this
                // position matches the label the user picked.
                settings.setLimitPages(Integer.parseInt(new ArrayList<>(countLimits.keySet()).get(position)));
            } catch (Exception e) {
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    /**
     * Shares countLimits with the page limit, so both spinners offer the same choices.
     */
    class FilesLimitListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorAccent));
                // A key that is not numeric makes parseInt throw, and the catch leaves the image
                // limit unchanged.
                settings.setLimitImages(Integer.parseInt(new ArrayList<>(countLimits.keySet()).get(position)));
            } catch (Exception e) {
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    /**
     * Uses the file-size table; keys are parsed as plain integers despite their zero padding.
     */
    class FileSizeLimitListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorAccent));
                settings.setLimitFileSize(Integer.parseInt(new ArrayList<>(fileSizeLimits.keySet()).get(position)));
            } catch (Exception e) {
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    /**
     * Same lookup as the file-size listener, but stores the download size limit.
     */
    class DownloadLimitListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorAccent));
                settings.setLimitDownloadFileSize(Integer.parseInt(new ArrayList<>(fileSizeLimits.keySet()).get(position)));
            } catch (Exception e) {
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private void showToast(String s) {
        // Long-duration toast used for input errors.
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    /**
     * Re-syncs every widget when the screen returns to the foreground, picking up changes made
     * elsewhere to the shared settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Rebuilds adapters and listeners and re-reads settings; it runs after most edits, so every
     * step must be safe to repeat.
     */
    private void refresh() {

        initFontSizeSpinner();
        initCpiSpinner();
        initEscRSpinner();
        ((CheckBox) findViewById(R.id.chkUTF)).setChecked(settings.isUtfAscii());
        ((CheckBox) findViewById(R.id.chkDontAsk)).setChecked(settings.isDontAskUrl());
        ((SeekBar)findViewById(R.id.seekCopies)).setProgress(settings.getPrintCopies());
        ((CheckBox) findViewById(R.id.chkTruncateMozila)).setChecked(settings.isMozillaTruncate());
        ((CheckBox) findViewById(R.id.chkRoll)).setChecked(settings.isPdfRoll());

        // The width-truncate choices come from a string-array resource, and the stored value is
        // their index.
        Spinner spinner = findViewById(R.id.spinnerWidthTruncate);
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this,
                R.array.WidthTruncateModeNames, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinner.setAdapter(adapter);
        spinner.setSelection(settings.getPdfWidthTruncated());


        // A new anonymous listener is attached on each refresh, replacing the previous one.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorAccent));
                    settings.setPdfWidthTruncated(position);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ((CheckBox) findViewById(R.id.chkTruncateTopOnFirst)).setChecked(settings.isCutTop());
        // The top-crop input panel exists in the layout only while cut-top is on; GONE also frees
        // its space.
        findViewById(R.id.pnlTopCut).setVisibility(settings.isCutTop() ? View.VISIBLE : View.GONE);

        ((EditText) findViewById(R.id.editTopCrop)).setText(String.format("%d", settings.getCutTopVal()));
        ((CheckBox) findViewById(R.id.chkTruncateFrame)).setChecked(settings.isCutFrame());
        // Same visibility rule for the frame-truncate input panel.
        findViewById(R.id.pnlTruncateFrame).setVisibility(settings.isCutFrame() ? View.VISIBLE : View.GONE);
        ((EditText) findViewById(R.id.editTruncateFrame)).setText(String.format("%d", settings.getCutFrameVal()));

        ((CheckBox) findViewById(R.id.chkCutBetween)).setChecked(settings.isPageCut());


        // Labels come from the map values, while a parallel keys adapter is used only to find the
        // position of the stored number.
        Spinner spinnerPages = findViewById(R.id.limitPages);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>(countLimits.values()));
        // This adapter is never attached to a view; it serves as an indexed list of keys.
        ArrayAdapter<String> dataAdapterKeys = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>(countLimits.keySet()));
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerPages.setAdapter(dataAdapter);
        // The stored limit is padded to three digits to match the key format, e.g. 5 becomes
        // "005".
        String v = String.format("%03d", settings.getLimitPages());
        // ArrayAdapter.getPosition returns -1 when the padded value is not among the keys.
        int pos = dataAdapterKeys.getPosition(v);
        spinnerPages.setSelection(pos);
        spinnerPages.setOnItemSelectedListener(new PagesLimitListener());


        Spinner spinnerFiles = findViewById(R.id.limitFiles);
        // The file spinner reuses the same adapter object as the page spinner because both read
        // from countLimits.
        spinnerFiles.setAdapter(dataAdapter);
        spinnerFiles.setSelection(dataAdapterKeys.getPosition(String.format("%03d", settings.getLimitImages())));
        spinnerFiles.setOnItemSelectedListener(new FilesLimitListener());

        Spinner spinnerFileSizes = findViewById(R.id.limitFileSize);

        ArrayAdapter<String> dataAdapterFileSize = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>(fileSizeLimits.values()));
        ArrayAdapter<String> dataAdapterFileSizeKeys = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>(fileSizeLimits.keySet()));
        dataAdapterFileSize.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

        spinnerFileSizes.setAdapter(dataAdapterFileSize);
        // Sizes are padded to seven digits, e.g. 1024 becomes "0001024", to match the file-size
        // keys.
        String fs = String.format("%07d", settings.getLimitFileSize());
        spinnerFileSizes.setSelection(dataAdapterFileSizeKeys.getPosition(fs));
        spinnerFileSizes.setOnItemSelectedListener(new FileSizeLimitListener());


        Spinner spinnerDownloadSize = findViewById(R.id.limitDownload);

        // A separate adapter instance is built for the download spinner even though it uses the
        // same table.
        ArrayAdapter<String> dataAdapterDownloadSize = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>(fileSizeLimits.values()));
        ArrayAdapter<String> dataAdapterDownloadSizeKeys = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>(fileSizeLimits.keySet()));
        dataAdapterDownloadSize.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

        spinnerDownloadSize.setAdapter(dataAdapterDownloadSize);
        // Looks up the stored download limit with the same seven-digit padding.
        String fsd = String.format("%07d", settings.getLimitDownloadFileSize());
        spinnerDownloadSize.setSelection(dataAdapterDownloadSizeKeys.getPosition(fsd));
        spinnerDownloadSize.setOnItemSelectedListener(new DownloadLimitListener());


        TextView txt = findViewById(R.id.textGraphFontSize);
        // Sets the label directly because the setProgress call below may not trigger the seek-bar
        // listener that normally updates it.
        txt.setText(String.format(getString(R.string.current_font_size),settings.getTruetypeFontSize()));
        // Converts the stored size back to an offset, e.g. 26 becomes progress 10.
        fontSeekBar.setProgress(settings.getTruetypeFontSize()-minFontSize);
    }
}
