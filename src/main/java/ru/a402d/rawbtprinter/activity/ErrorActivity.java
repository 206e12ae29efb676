package ru.a402d.rawbtprinter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import ru.a402d.rawbtprinter.R;

/**
 * Shows an error the app reported (RawPrinterApp.showError)
 */
public class ErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        TextView text = findViewById(R.id.errorText);
        text.setText(getIntent().getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
