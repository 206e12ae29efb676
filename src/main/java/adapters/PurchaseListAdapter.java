/*
 * Fills a two-line list row for each Google Play Purchase. The first line is the purchase's first
 * product id, and the second is its purchase time as a short date and time in the device's locale.
 * setItems only replaces the list, so rows change when the list view next asks for its views.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The licence screen's list of the purchases Google Play reports: product and purchase date
 */
public class PurchaseListAdapter extends BaseAdapter {
    /**
     * Kept as a raw list, and getView casts each entry to Purchase, so every entry has to be a
     * Purchase.
     */
    private ArrayList items = new ArrayList();
    private final LayoutInflater lInflater;

    public PurchaseListAdapter(Context context) {
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow the order of the list and are not tied to a
        // purchase.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = view;
        // Reuses a recycled row when the list offers one and inflates a new row only when it does
        // not.
        if (v == null) {
            v = lInflater.inflate(android.R.layout.simple_list_item_2, viewGroup, false);
        }
        // Shows only the first product id of each purchase, even when it has several.
        Purchase purchase = (Purchase) getItem(position);
        ((TextView) v.findViewById(android.R.id.text1)).setText(purchase.getSkus().get(0));
        ((TextView) v.findViewById(android.R.id.text2)).setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(purchase.getPurchaseTime())));
        return v;
    }
}
