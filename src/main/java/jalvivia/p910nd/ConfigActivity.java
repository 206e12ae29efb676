/*
 * Settings screen for sharing a printer over the network, where each control writes its value
 * straight into a Settings object as the user changes it. onCreate wires the listeners once.
 * onResume copies the stored values back into the controls and rebuilds the port and encoding
 * spinners each time the screen returns. The chosen mode decides which extra panel is visible: the
 * encoding card for text, the bidirectional panel for raw. The service switch also sends a
 * broadcast limited to this app, and the print callbacks inherited from the base activity are left
 * empty.
 */
package jalvivia.p910nd;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import java.util.Objects;

import jalvivia.api.AppCompatWithJalviviaActivity;
import jalvivia.api.SelectPrinterAdapter;

public class ConfigActivity extends AppCompatWithJalviviaActivity {


    private SwitchCompat sw_run;
    private Spinner spinnerPort;
    private Spinner spinnerEncode;
    private Settings settings;
    private CardView cardEncode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_p9100_config);
        setTitle(getString(R.string.share_printer_over_network));
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
        }

        // Settings is created before any listener is attached, since every listener below reads or
        // writes it.
        settings = new Settings(this);

        sw_run = findViewById(R.id.serviceRun);
        // The new value is the negation of the stored flag, not the switch's own checked state, so
        // the two stay in step only because onResume copies the stored flag onto the switch.
        sw_run.setOnClickListener(view -> {
            settings.setService9100(!settings.isService9100()); // save new value
            // notify the app's own receiver
            Intent intent = new Intent();
            intent.setAction("jalvivia.action.REBOOT_WIFI");
            // Setting the package limits delivery of the broadcast to receivers inside this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        });


        RadioGroup radioModePrinter9100 = findViewById(R.id.radioMode9100);

        // Both optional panels are hidden first, then only the one for the chosen mode is shown
        // again, so moving from text to raw swaps the encoding card for the bidirectional panel.
        // cardEncode is assigned further down, which works because this listener fires only when a
        // button is checked later.
        radioModePrinter9100.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            cardEncode.setVisibility(View.GONE);
            findViewById(R.id.panelBidirectional).setVisibility(View.GONE);

            if (checkedId == R.id.radio9100pdf) {
                settings.setMode(Settings.MODE_PDF);
            } else if (checkedId == R.id.radio9100raw) {
                settings.setMode(Settings.MODE_RAW);
                findViewById(R.id.panelBidirectional).setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.radio9100virtual) {
                settings.setMode(Settings.MODE_VIRTUAL);
            } else if (checkedId == R.id.radio9100text) {
                settings.setMode(Settings.MODE_TXT);
                cardEncode.setVisibility(View.VISIBLE);
            }

        });

        spinnerPort = findViewById(R.id.portSpinner);
        cardEncode = findViewById(R.id.cardEncode);
        spinnerEncode = findViewById(R.id.encodeSpinner);
        // The checkbox is looked up again inside its own click listener and its state saved; any
        // exception from the cast or the save is swallowed, leaving the stored flag unchanged.
        findViewById(R.id.chkBidirectional).setOnClickListener(v -> {
            try {
                settings.setBidirectional(((CheckBox) findViewById(R.id.chkBidirectional)).isChecked());
            } catch (Exception ignored) {
            }
        });

        spinnerSelectPrinter = findViewById(R.id.printerSpinner);
        // The dropdown uses a single-choice list row, while the closed spinner uses the plain
        // spinner item layout.
        adapterSelectPrinter = new SelectPrinterAdapter(this, android.R.layout.simple_spinner_item);
        adapterSelectPrinter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerSelectPrinter.setAdapter(adapterSelectPrinter);


        spinnerSelectPrinter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // With an empty adapter nothing is saved, so the stored printer name keeps its
                // previous value.
                if (adapterSelectPrinter.getCount() < 1)
                    return; // no printers. selection is prohibited.
                try {
                    // Only the chosen item's name is stored; a null item makes requireNonNull
                    // throw, and that exception is swallowed, so no name is saved.
                    settings.setPrinter_name(Objects.requireNonNull(adapterSelectPrinter.getItem(position)).name);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow closes this screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service switch's click listener relies on this copy of the stored flag.
        sw_run.setChecked(settings.isService9100());

        // Same reset-then-show pattern as the radio listener. A mode matching none of the four
        // cases leaves both panels hidden and checks no button here.
        cardEncode.setVisibility(View.GONE);
        findViewById(R.id.panelBidirectional).setVisibility(View.GONE);
        ((CheckBox) findViewById(R.id.chkBidirectional)).setChecked(settings.isBidirectional());
        switch (settings.getMode()) {
            case Settings.MODE_PDF:
                ((RadioButton) findViewById(R.id.radio9100pdf)).setChecked(true);
                break;
            case Settings.MODE_TXT:
                ((RadioButton) findViewById(R.id.radio9100text)).setChecked(true);
                cardEncode.setVisibility(View.VISIBLE);
                break;
            case Settings.MODE_VIRTUAL:
                ((RadioButton) findViewById(R.id.radio9100virtual)).setChecked(true);
                break;
            case Settings.MODE_RAW:
                ((RadioButton) findViewById(R.id.radio9100raw)).setChecked(true);
                findViewById(R.id.panelBidirectional).setVisibility(View.VISIBLE);
                break;
        }


        // The port and encoding adapters are rebuilt on every resume, not only once in onCreate.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Settings.getPortList());
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerPort.setAdapter(adapter);

        // Index and port are two apart, starting at 9100: stored port 9104 selects index (9104 -
        // 9100) / 2 = 2, and picking index 2 saves 9100 + 2 * 2 = 9104. The mapping assumes
        // getPortList lists ports in that order.
        spinnerPort.setSelection((settings.getPort() - 9100) / 2);
        spinnerPort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                settings.setPort(9100 + i * 2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> adapterEncode = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Settings.getEncodeList());
        adapterEncode.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerEncode.setAdapter(adapterEncode);

        // The stored encoding is selected by matching its string in the list, and the listener
        // saves the selected item's text rather than its index.
        spinnerEncode.setSelection(adapterEncode.getPosition(settings.getEncode()));
        spinnerEncode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                settings.setEncode(adapterView.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Drops focus from whichever view holds it once the controls have been refilled.
        View current = getCurrentFocus();
        if (current != null) current.clearFocus();

    }

    /**
     * Back closes the activity directly with finish.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Supplies the base activity with the printer name saved through the printer spinner.
     */
    @Override
    protected String getSelectedPrinterName() {
        return settings.getPrinter_name();
    }

    /**
     * This and the following print callbacks from the base class do nothing on this screen.
     */
    @Override
    protected void handleServiceConnected() {

    }

    @Override
    protected void handlePrintError(String jobId, String error) {

    }

    @Override
    protected void handlePrintProgress(String jobId, Float progress) {

    }

    @Override
    protected void handlePrintSuccess(String jobId) {

    }

    @Override
    protected void handlePrintCancel(String jobId) {

    }


}
