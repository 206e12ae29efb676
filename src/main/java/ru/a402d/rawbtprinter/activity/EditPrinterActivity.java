package ru.a402d.rawbtprinter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jalvivia.sdk.PrinterEncoding;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.drivers.EscGraphicsCommandList;

import ru.a402d.rawbtprinter.R;

/**
 * The printer editor: the printer of the extra "id". Each change is stored in its row at once
 * (PrinterSettingsViewModel), so the next job prints with it; the driver's own settings are on
 * its profile screen.
 */
public class EditPrinterActivity extends ViewModelActivity {
    private final List<String> codePageNames = new ArrayList<>();
    private List<String> languages;

    interface OnPosition {
        void select(int position);
    }

    private void setupSpinner(int id, List<String> items, OnPosition onPosition) {
        Spinner spinner = findViewById(id);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                onPosition.select(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    private void select(int id, int position) {
        if (position >= 0) ((Spinner) findViewById(id)).setSelection(position);
    }

    private void showPrinter(PrinterEntity printer) {
        if (printer == null) { // deleted
            finish();
            return;
        }
        ((TextView) findViewById(R.id.printerTitle)).setText(printer.getName() + "\n" + printer.getDescription());
        select(R.id.spinnerLanguageType, printer.getPrintLanguageType());
        select(R.id.spinnerCodePage, codePageNames.indexOf(printer.getCodePage()));
        // no language stored: the driver takes the device's (PrinterEntity.initEncoding)
        String language = printer.getPrintLanguage() != null ? printer.getPrintLanguage()
                : PrinterEncoding.getCurrentLocale(this).getLanguage();
        select(R.id.spinnerLanguage, languages.indexOf(language));
        select(R.id.spinnerGraphics, printer.getGraphicsCommand());
        select(R.id.spinnerCut, printer.getCutCommand());
        ((EditText) findViewById(R.id.editDots)).setText("" + printer.getDots_per_line());
        ((EditText) findViewById(R.id.editDpi)).setText("" + printer.getDensity());
        ((CheckBox) findViewById(R.id.chkAddFrame)).setChecked(printer.isAddFrame());
        Button makeCurrent = findViewById(R.id.btnMakeCurrent);
        makeCurrent.setEnabled(!printer.isCurrent());
        makeCurrent.setText(printer.isCurrent() ? R.string.current_printer : R.string.make_current);
    }

    private void onSaveDots(View v) {
        try {
            viewModel.setDotsPerLine(Integer.parseInt(((EditText) findViewById(R.id.editDots)).getText().toString()));
            viewModel.setDensity(Integer.parseInt(((EditText) findViewById(R.id.editDpi)).getText().toString()));
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.wrong_input, Toast.LENGTH_SHORT).show();
        }
    }

    // the profile screen of the printer's driver
    private void openProfile(View v) {
        PrinterEntity printer = viewModel.getCurrentPrinterLive().getValue();
        Class<?> screen;
        switch (printer.getProfileClass()) {
            case "peripage":
                screen = ProfilePeripageActivity.class;
                break;
            case "cpcl":
            case "epl":
            case "zpl":
            case "tspl":
            case "dothantech":
                screen = ProfileZplActivity.class;
                break;
            case "paperang":
                screen = ProfilePaperangActivity.class;
                break;
            default:
                screen = ProfileMediumActivity.class;
                break;
        }
        startActivity(new Intent(this, screen).putExtra("id", printer.getId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_printer);
        setTitle(R.string.driver_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final List<PrinterEncoding> codePages = PrinterEncoding.getCodePages(this);
        for (PrinterEncoding codePage : codePages) codePageNames.add(codePage.getName());
        languages = Arrays.asList(getResources().getStringArray(R.array.LanguageKey));

        setupSpinner(R.id.spinnerLanguageType, Arrays.asList(getResources().getStringArray(R.array.print_language_types)),
                viewModel::setPrintLanguageType);
        setupSpinner(R.id.spinnerCodePage, codePageNames, position -> viewModel.setCodePage(codePageNames.get(position)));
        setupSpinner(R.id.spinnerLanguage, languages, position -> viewModel.setPrintLanguage(languages.get(position)));
        setupSpinner(R.id.spinnerGraphics, new EscGraphicsCommandList(), viewModel::setGraphicsCommand);
        setupSpinner(R.id.spinnerCut, Arrays.asList(getResources().getStringArray(R.array.cutTypesLabel)),
                viewModel::setCutCommand);

        findViewById(R.id.saveDots).setOnClickListener(this::onSaveDots);
        findViewById(R.id.chkAddFrame).setOnClickListener(v -> viewModel.setAddFrame(((CheckBox) v).isChecked()));
        findViewById(R.id.btnProfile).setOnClickListener(this::openProfile);
        findViewById(R.id.btnMakeCurrent).setOnClickListener(v -> viewModel.makeCurrentPrinter());
        findViewById(R.id.btnDelete).setOnClickListener(v -> viewModel.requestDeletePrinter());

        viewModel.getCurrentPrinterLive().observe(this, this::showPrinter);
    }
}
