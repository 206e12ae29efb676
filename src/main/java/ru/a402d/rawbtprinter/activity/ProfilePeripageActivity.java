/*
 * Edits darkness, LAN delay and sleep-before-disconnect for the current PeriPage printer without
 * talking to the device. Each time the printer LiveData emits, applyProfile sets the radio buttons
 * and both spinners. Clicks and spinner picks write the chosen values back through viewModel.
 */
package ru.a402d.rawbtprinter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import jalvivia.sdk.dao.PrinterEntity;

import ru.a402d.rawbtprinter.R;

public class ProfilePeripageActivity extends ViewModelActivity {
    private ArrayAdapter delayAfterAdapter;
    private ArrayAdapter lanDelayAdapter;
    private Spinner lanDelaySpinner = null;
    private Spinner delayAfterSpinner = null;

    /**
     * Any darkness outside 0..2 leaves the radio buttons unchanged. Each spinner lookup is wrapped
     * on its own, so a failure in one does not skip the other.
     */
    private void applyProfile(PrinterEntity printer) {
        int darkness = printer.getDarkness();
        switch (darkness){
            case 0:
                ((RadioButton)findViewById(R.id.dark0)).setChecked(true);
                break;
            case 1:
                ((RadioButton)findViewById(R.id.dark1)).setChecked(true);
                break;
            case 2:
                ((RadioButton)findViewById(R.id.dark2)).setChecked(true);
                break;
        }
        try {
            // The LAN delay is stored exactly as the list text, unscaled: a stored 50 selects the
            // entry "50". A value missing from the list gives position -1.
            int dbValue = printer.get_lan_delay();
            String str = "" + (dbValue);
            int index = lanDelayAdapter.getPosition(str);
            lanDelaySpinner.setSelection(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Milliseconds are converted to seconds by truncating division: 3000 selects "3".
            int dbValue = (int) (printer.getSleepAfter() / 1000);
            String str = "" + (dbValue);
            int index = delayAfterAdapter.getPosition(str);
            delayAfterSpinner.setSelection(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_peripage);
        this.setTitle("PeriPage profile");
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        findViewById(R.id.dark0).setOnClickListener(view -> viewModel.setDarkness(0));
        findViewById(R.id.dark1).setOnClickListener(view -> viewModel.setDarkness(1));
        findViewById(R.id.dark2).setOnClickListener(view -> viewModel.setDarkness(2));

        // The R.array.lanDelayMS entries are passed to setLanDelay unchanged as integers.
        lanDelaySpinner = findViewById(R.id.lanDelaySpinner);
        lanDelayAdapter = ArrayAdapter.createFromResource(this, R.array.lanDelayMS,
                android.R.layout.simple_spinner_item);
        lanDelayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        lanDelaySpinner.setAdapter(lanDelayAdapter);
        lanDelaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getSelectedItem().toString();
                viewModel.setLanDelay(Integer.parseInt(selectedItem));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // The entries are in seconds, and the listener stores them multiplied by 1000: "5" becomes
        // 5000.
        delayAfterSpinner = findViewById(R.id.delayBeforeDisconnect);
        delayAfterAdapter = ArrayAdapter.createFromResource(this, R.array.lanDelayAfter,
                android.R.layout.simple_spinner_item);
        delayAfterAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        delayAfterSpinner.setAdapter(delayAfterAdapter);
        delayAfterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Child 0 is the displayed selection; it is tinted with the accent colour.
                TextView title = (TextView) parent.getChildAt(0);
                title.setTextColor(getResources().getColor(R.color.colorAccent));
                String selectedItem = parent.getSelectedItem().toString();
                int dbValue = Integer.parseInt(selectedItem) * 1000;
                viewModel.setSleepAfter(dbValue);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Setting the spinners from the record fires their listeners, which store the same values
        // again.
        viewModel.getCurrentPrinterLive().observe(this, printer -> applyProfile(printer));
    }

}
