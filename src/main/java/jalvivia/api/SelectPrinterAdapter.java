/*
 * An ArrayAdapter of PrinterInfo for a spinner. It reuses the parent adapter's row views and
 * replaces their text with each printer's name. Both the closed spinner and its drop-down go
 * through label.
 */
package jalvivia.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jalvivia.sdk.PrinterInfo;

/**
 * The print service's printers in a spinner, shown by their names
 */
public class SelectPrinterAdapter extends ArrayAdapter<PrinterInfo> {

    public SelectPrinterAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Casts the row to TextView, so the layout given to the constructor must have a TextView as
     * its root.
     */
    private View label(View view, int position) {
        ((TextView) view).setText(getItem(position).name);
        return view;
    }
}
