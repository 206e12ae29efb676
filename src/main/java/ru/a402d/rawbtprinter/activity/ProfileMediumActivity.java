/*
 * Edits three settings of the current printer profile through spinners filled from string-array
 * resources: LAN delay, sleep time and lines skipped after a job. Each spinner listener writes the
 * chosen value to viewModel. An observer on the current printer pushes the stored values back into
 * the spinners through applySettings. Sleep time is stored in milliseconds but shown in seconds,
 * and skipped lines are stored as a spinner position rather than as item text.
 */
package ru.a402d.rawbtprinter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import jalvivia.sdk.dao.PrinterEntity;
import ru.a402d.rawbtprinter.R;

public class ProfileMediumActivity extends ViewModelActivity {

    /**
     * Kept as fields so applySettings can find a stored value's position by its item text.
     */
    private ArrayAdapter lanDelayAdapter;
    private ArrayAdapter sleepAdapter;
    private Spinner lanDelaySpinner = null;
    private Spinner sleepSpinner = null;

    /**
     * Each lookup has its own try block, so a failure on one setting is logged and the others are
     * still applied.
     */
    private void applySettings(Spinner skipLinesAfterJob, PrinterEntity pr){
        try {
            String num = "" + pr.get_lan_delay();
            this.lanDelaySpinner.setSelection(this.lanDelayAdapter.getPosition(num));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        try {
            // Division runs before concatenation, so 30000 ms becomes "30"; integer division turns
            // 1500 into "1".
            String num = "" + pr.getSleepAfter() / 1000L;
            this.sleepSpinner.setSelection(this.sleepAdapter.getPosition(num));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // skip lines
        skipLinesAfterJob.setSelection( pr.getSkipLinesAfterJob() );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.printer_profile_medium);
        setTitle("Base profile");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        lanDelaySpinner = findViewById(R.id.ip_has_no_require_prevent_lan_wait);
        lanDelayAdapter = ArrayAdapter.createFromResource(ProfileMediumActivity.this, R.array.printer_lan_dellay_arr, android.R.layout.simple_spinner_item);
        lanDelayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        lanDelaySpinner.setAdapter(lanDelayAdapter);
        lanDelaySpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int pos, long id) {
                        String num = parent.getSelectedItem().toString();
                        // The item text is the delay itself and is stored without conversion, so
                        // every array entry must parse as an integer.
                        viewModel.setLanDelay(Integer.parseInt(num));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        sleepSpinner = findViewById(R.id.sleep_spinner);
        sleepAdapter = ArrayAdapter.createFromResource(ProfileMediumActivity.this, R.array.printer_sleep_arr, android.R.layout.simple_spinner_item);

        sleepAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        sleepSpinner.setAdapter(sleepAdapter);
        sleepSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int pos, long id) {
                        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.tw__composer_blue));
                        String num = parent.getSelectedItem().toString();
                        // Seconds become milliseconds, e.g. "60" gives 60000, which is the inverse
                        // of the conversion in applySettings.
                        viewModel.setSleepAfter(Integer.parseInt(num) * 1000);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });


        Spinner skippingLinesSpinner = findViewById(R.id.skipping_lines);
        ArrayAdapter<CharSequence> s = ArrayAdapter.createFromResource(ProfileMediumActivity.this, R.array.skip_lines_after_job, android.R.layout.simple_spinner_item);
        s.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        skippingLinesSpinner.setAdapter(s);
        skippingLinesSpinner.setOnItemSelectedListener(new SkipLinesListener());


        // update
        viewModel.getCurrentPrinterLive().observe(this, pr -> applySettings(skippingLinesSpinner,pr));

    }

    /**
     * Stores the spinner position rather than the item text, so the order of entries in
     * skip_lines_after_job sets what each stored number means.
     */
    class SkipLinesListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {
            // Tinting the shown item is wrapped so that a missing child view cannot stop the value
            // from being saved.
            try {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.tw__composer_blue));
            } catch (Exception ignored){}
            viewModel.setSkipLinesAfterJob(pos);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

}
