package ru.a402d.btvirtualprinter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import ru.a402d.rawbtprinter.R;

/**
 * The Bluetooth share settings: its switch turns the Bluetooth virtual printer on or off
 */
public class ConfigActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_config);
        setTitle(getString(R.string.bt_share));
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
        }

        BtServiceState state = new BtServiceState();
        SwitchCompat run = findViewById(R.id.serviceRun);
        run.setChecked(state.isEnabled());
        run.setOnClickListener(view -> {
            state.setEnabled(!state.isEnabled());
            Intent intent = new Intent("jalvivia.action.REBOOT_BT");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
