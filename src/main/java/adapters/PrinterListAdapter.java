/*
 * Shows the database's printers in a RecyclerView, one row per PrinterEntity. submitItems swaps in
 * a new list and redraws all rows. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder fills in the name and description and shows the marker only on the current
 * printer. A tap on a row passes that row's printer to whatever listener is set when the tap
 * happens, so the listener can be set before or after the items.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jalvivia.sdk.dao.PrinterEntity;

import ru.a402d.rawbtprinter.R;

/**
 * The printers of the database on the settings screen, the current one marked; a tap hands the
 * printer to the listener
 */
public class PrinterListAdapter extends RecyclerView.Adapter<PrinterListAdapter.PrinterHolder> {

    public interface OnPrinterClickListener {
        void onPrinterClick(PrinterEntity printer);
    }

    /**
     * Holds the three views of one row, found once when the row is inflated so that binding does
     * not search for them again.
     */
    static class PrinterHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView description;
        final View current;

        PrinterHolder(View view) {
            super(view);
            name = view.findViewById(R.id.printerName);
            description = view.findViewById(R.id.printerDescription);
            current = view.findViewById(R.id.printerCurrent);
        }
    }

    private final LayoutInflater inflater;
    /**
     * Starts empty, so getItemCount is 0 before the first submitItems. The submitted list is kept
     * by reference, so later changes to it show up only after the next notify.
     */
    private List<PrinterEntity> items = new ArrayList<>();
    private OnPrinterClickListener listener;

    public PrinterListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnPrinterClickListener(OnPrinterClickListener listener) {
        this.listener = listener;
    }

    public void submitItems(List<PrinterEntity> items) {
        this.items = items;
        // Redraws every row because the method does not know which rows changed.
        notifyDataSetChanged();
    }

    @Override
    public PrinterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PrinterHolder(inflater.inflate(R.layout.item_printer, parent, false));
    }

    @Override
    public void onBindViewHolder(PrinterHolder holder, int position) {
        PrinterEntity printer = items.get(position);
        holder.name.setText(printer.getName());
        holder.description.setText(printer.getDescription());
        // INVISIBLE keeps the marker's space in the row layout, so the row's layout stays the same
        // whether or not the printer is current.
        holder.current.setVisibility(printer.isCurrent() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The listener is read when the row is tapped, so a tap before any listener is set
            // does nothing.
            if (listener != null) listener.onPrinterClick(printer);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
