/*
 * Shows a prompt screen until a printer is set up. The button opens MainActivity with the CONFIG
 * action and closes this screen. Each resume rechecks the stored printer settings, and when a
 * printer counts as selected it opens MainActivity without animation and closes this screen.
 */
package ru.a402d.rawbtprinter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.settings.AppSettings;

public class NotConfiguredActivity extends Activity {

    private final static int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 777;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_configured);

        findViewById(R.id.btnConfigure).setOnClickListener((v)->{
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction("rawbtprinter.a402d.ru.CONFIG");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // the settings read the database: not on the main thread
        AsyncTask.execute(() -> {
        AppSettings settings = new AppSettings(this);
        // Counts as unselected when protocol is 0, or when protocol is 1 and the stored MAC equals
        // the literal shown. Any other protocol value counts as selected.
        boolean printer_not_selected = settings.getProtocol() == 0 || (settings.getProtocol() == 1 &&
                "00:00:00:00:00:00".equals(settings.get_mac()));

        // Starting the activity and finishing go back to the UI thread.
        if(!printer_not_selected) runOnUiThread(() -> {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        });
        });
    }
}
