/*
 * Base activity that gets an activity-scoped PrinterSettingsViewModel, selects the printer whose
 * id comes in the launching intent, and closes on the up arrow; subclasses get one background
 * thread and a main-thread handler.
 */
package ru.a402d.rawbtprinter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import printer.viewmodel.PrinterSettingsViewModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ViewModelActivity extends AppCompatActivity {
    PrinterSettingsViewModel viewModel;
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    final Handler handler = new Handler(Looper.getMainLooper());

    private void loadRequestedId() {
        int selectedId = getIntent().getIntExtra("id", 0);
        // A missing extra gives 0, so only a positive id selects a printer.
        if (selectedId > 0) {
            viewModel.selectPrinter(selectedId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(PrinterSettingsViewModel.class);

        // Only on first creation, so a restored activity keeps the retained ViewModel's selection.
        if (savedInstanceState == null) {
            loadRequestedId();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
