/*
 * Edits a generic printer profile: LAN delay, sleep before disconnect, cut command, lines to skip
 * after a job, and raw init and finish byte strings. onCreate wires the two delay spinners and the
 * buttons once. applyProfile runs on every LiveData emission: it selects the delays and rebuilds
 * the cut and skip-lines spinners using the stored numbers as list positions. The byte strings are
 * saved only when the save button is pressed, while the other fields are written as soon as they
 * are chosen.
 */
package ru.a402d.rawbtprinter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import jalvivia.sdk.dao.PrinterEntity;

import ru.a402d.rawbtprinter.R;

public class ProfileZplActivity extends ViewModelActivity {
    private ArrayAdapter delayAfterAdapter;
    private Spinner delayAfterSpinner = null;
    private ArrayAdapter lanDelayAdapter;
    private Spinner lanDelaySpinner = null;

    /**
     * Each delay lookup is wrapped on its own, so a value missing from a list only prints a stack
     * trace, and the rest of the form is still filled.
     */
    private void applyProfile(PrinterEntity printer) {
        try {
            int dbValue = printer.get_lan_delay();
            String str = "" + (dbValue);
            int index = lanDelayAdapter.getPosition(str);
            lanDelaySpinner.setSelection(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Milliseconds are converted to seconds by truncating division: 2000 selects "2".
            int dbValue = (int) (printer.getSleepAfter() / 1000);
            String str = "" + (dbValue);
            int index = delayAfterAdapter.getPosition(str);
            delayAfterSpinner.setSelection(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new adapter and listener are created on every emission. The stored cut command is used
        // directly as a position, so the order of R.array.cutTypesLabel must match the stored
        // codes.
        Spinner cutSpinner = findViewById(R.id.spinnerCut);
        ArrayAdapter<CharSequence> cutAdapter = ArrayAdapter.createFromResource(this,
                R.array.cutTypesLabel, android.R.layout.simple_spinner_item);
        cutAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cutSpinner.setAdapter(cutAdapter);
        cutSpinner.setSelection(printer.getCutCommand());
        cutSpinner.setOnItemSelectedListener(new CutSpinnerListener());

        Spinner skipLinesSpinner = findViewById(R.id.spinnerLines);
        ArrayAdapter<CharSequence> skipLinesAdapter = ArrayAdapter.createFromResource(this,
                R.array.skipLines, android.R.layout.simple_spinner_item);
        skipLinesAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        skipLinesSpinner.setAdapter(skipLinesAdapter);
        // The stored number of lines is also the list position: 0 selects the first entry of
        // R.array.skipLines.
        skipLinesSpinner.setSelection(printer.getSkipLinesAfterJob());
        skipLinesSpinner.setOnItemSelectedListener(new LinesSpinnerListener());

        EditText editBytesInit = findViewById(R.id.editBytesInit);
        EditText editBytesFinish = findViewById(R.id.editBytesFinish);
        // The text boxes are overwritten with the stored strings on every emission, replacing
        // unsaved edits.
        editBytesInit.setText(printer.getBytes_init());
        editBytesFinish.setText(printer.getBytes_finish());
    }

    private void showToast(String message){
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_zpl);
        this.setTitle("Printer profile");
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        lanDelaySpinner = findViewById(R.id.lanDelaySpinner);
        lanDelayAdapter = ArrayAdapter.createFromResource(this, R.array.lanDelayMS,
                android.R.layout.simple_spinner_item);
        lanDelayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        lanDelaySpinner.setAdapter(lanDelayAdapter);
        lanDelaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The entry is stored as a whole number of milliseconds, unscaled.
                String selectedItem = parent.getSelectedItem().toString();
                viewModel.setLanDelay(Integer.parseInt(selectedItem));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        delayAfterSpinner = findViewById(R.id.delayBeforeDisconnect);
        delayAfterAdapter = ArrayAdapter.createFromResource(this, R.array.lanDelayAfter,
                android.R.layout.simple_spinner_item);
        delayAfterAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        delayAfterSpinner.setAdapter(delayAfterAdapter);
        delayAfterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView title = (TextView) parent.getChildAt(0);
                title.setTextColor(getResources().getColor(R.color.colorAccent));
                String selectedItem = parent.getSelectedItem().toString();
                // "10" is stored as 10000 ms.
                int dbValue = Integer.parseInt(selectedItem) * 1000;
                viewModel.setSleepAfter(dbValue);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        // Both fields are sent together. Any exception while reading or saving them shows the
        // wrong_input toast instead of crashing.
        findViewById(R.id.saveBytes).setOnClickListener(view -> {
            try {
                EditText editBytesInit = findViewById(R.id.editBytesInit);
                EditText editBytesFinish = findViewById(R.id.editBytesFinish);
                viewModel.setBytes(editBytesInit.getText().toString(),
                        editBytesFinish.getText().toString());
            } catch (Exception e) {
                showToast(getString(R.string.wrong_input));
            }
        });
        // The help page path is handed to MainActivity through an explicit ACTION_SEND with the
        // asset URL in EXTRA_TEXT and type text/html.
        findViewById(R.id.btnHelpBytes).setOnClickListener(view -> {
            Intent shareIntent = new Intent(this, MainActivity.class);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT,"file:///android_asset/" + "how_bytes.html");
            shareIntent.setType("text/html");
            startActivity(shareIntent);
        });

        viewModel.getCurrentPrinterLive().observe(this, printer -> applyProfile(printer));
    }

    /**
     * The tint is best effort: if child 0 is missing or is not a TextView, the exception is
     * swallowed and the position is still stored as the cut command.
     */
    class CutSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                TextView title = (TextView) parent.getChildAt(0);
                title.setTextColor(getResources().getColor(R.color.colorAccent));
            } catch (Exception ignored) { }
            viewModel.setCutCommand(position);
        }
        public void onNothingSelected(AdapterView<?> parent) {}
    }

    /**
     * Same pattern as the cut listener: the selected position is stored as the number of lines to
     * skip after each job.
     */
    class LinesSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                TextView title = (TextView) parent.getChildAt(0);
                title.setTextColor(getResources().getColor(R.color.colorAccent));
            } catch (Exception ignored) { }
            viewModel.setSkipLinesAfterJob(position);
        }
        public void onNothingSelected(AdapterView<?> parent) {}
    }
}
