/*
 * Fills a print screen's Spinner with the database's printers, shown by their descriptions, and
 * keeps the print job's printer in step with what the user picks. It watches the printers as
 * LiveData tied to the owner's lifecycle, so each change to the printer table rebuilds the
 * adapter, the selection and the listener. The printer chosen is written into the job by its name.
 */
package helpers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import jalvivia.sdk.JalviviaPrintJob;
import jalvivia.sdk.dao.PrinterEntity;
import ru.a402d.rawbtprinter.RawPrinterApp;

/**
 * The printer chooser of the print screens: the database's printers by their descriptions, the
 * job's printer selected ("current" is the current one); the chosen printer's name goes into the job
 */
public class PrinterSpinnerHelper {

    public static void setupPrinterSpinner(FragmentActivity activity, LifecycleOwner owner, Spinner spinner, JalviviaPrintJob job) {
        // This observer runs again on every change to the printers, so the spinner always shows
        // the newest list.
        RawPrinterApp.getDatabase().printersModel().getAllLive().observe(owner, printers -> {
            List<String> descriptions = new ArrayList<>();
            // Stays 0 when no printer matches the job, so the first printer is selected.
            int selected = 0;
            for (PrinterEntity printer : printers) {
                // A printer matches if its name equals the job's printer, or if the job asks for
                // "current" and this is the current printer. When several match, the last one
                // wins.
                if (printer.getName().equals(job.getPrinter()) || (printer.isCurrent() && "current".equals(job.getPrinter()))) {
                    selected = descriptions.size();
                }
                descriptions.add(printer.getDescription());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, descriptions);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spinner.setAdapter(adapter);
            spinner.setSelection(selected);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Index i points into printers because descriptions was built in the same
                    // order. For example, picking the third entry sets the name of
                    // printers.get(2).
                    job.setPrinter(printers.get(i).getName());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        });
    }
}
