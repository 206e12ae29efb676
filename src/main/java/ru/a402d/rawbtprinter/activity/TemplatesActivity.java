/*
 * Edits the default template's values in the shared PrinterSettings instance. Check boxes write
 * through to settings on each click. The two texts are stored only when the save button is
 * pressed. Picking an image copies its bytes to the settings' logo path and switches the logo on.
 * refresh then reloads every control from settings, which also discards unsaved text edits.
 */
package ru.a402d.rawbtprinter.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.settings.PrinterSettings;

import ru.a402d.rawbtprinter.R;

/**
 * The user's document template, the one jobs print with unless they name another ("default",
 * DocumentTemplateDefault): the logo and the text above the job; the text, the date and the paper
 * cut below it. The "simple" and "none" templates have nothing to set.
 */
public class TemplatesActivity extends AppCompatActivity {
    /**
     * Set in onCreate before any listener or refresh can read it.
     */
    private PrinterSettings settings;

    /**
     * A field initialiser, because result launchers must be registered before the activity starts;
     * the logo button only launches it later.
     */
    private final ActivityResultLauncher<String> logoPicker =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::saveLogo);

    // the chosen picture becomes the logo file the template prints
    private void saveLogo(Uri uri) {
        // A null uri means the picker was cancelled, so settings and views stay as they are.
        if (uri == null) return;
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(settings.getLogoPath())) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            // The logo is switched on only once the whole copy has finished; on an exception the
            // toast shows the message and the flag keeps its previous value.
            settings.setStartLogo(true);
        } catch (Exception e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        // Runs after success or failure, so the preview and the check box show what settings now
        // hold; it also resets both text fields to their stored values.
        refresh();
    }

    /**
     * Needs the layout already set, since every view is looked up by id.
     */
    private void refresh() {
        ((CheckBox) findViewById(R.id.chkLogo)).setChecked(settings.isStartLogo());
        ((ImageView) findViewById(R.id.imageLogo)).setImageDrawable(settings.loadLogoDrawable());
        ((EditText) findViewById(R.id.editTopText)).setText(settings.getTopText());
        ((EditText) findViewById(R.id.editBottomText)).setText(settings.getBottomText());
        ((CheckBox) findViewById(R.id.chkDate)).setChecked(settings.isEndDate());
        ((CheckBox) findViewById(R.id.chkPaperCut)).setChecked(settings.isPaperCut());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before the layout and listeners, because refresh and every listener read it.
        settings = PrinterSettings.getInstance();
        setContentView(R.layout.activity_templates);
        setTitle(R.string.templates);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Click listeners rather than checked-change listeners, so refresh's setChecked calls do
        // not write back into settings.
        findViewById(R.id.chkLogo).setOnClickListener(v -> settings.setStartLogo(((CheckBox) v).isChecked()));
        findViewById(R.id.btnLogo).setOnClickListener(v -> logoPicker.launch("image/*"));
        findViewById(R.id.chkDate).setOnClickListener(v -> settings.setEndDate(((CheckBox) v).isChecked()));
        findViewById(R.id.chkPaperCut).setOnClickListener(v -> settings.setPaperCut(((CheckBox) v).isChecked()));
        // Both texts are stored together only here; edits left unsaved are lost at the next
        // refresh.
        findViewById(R.id.saveTexts).setOnClickListener(v -> {
            settings.setTopText(((EditText) findViewById(R.id.editTopText)).getText().toString());
            settings.setBottomText(((EditText) findViewById(R.id.editBottomText)).getText().toString());
            Toast.makeText(this, R.string.Saved, Toast.LENGTH_SHORT).show();
        });
        // Fills the controls from stored values once every listener is wired.
        refresh();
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
