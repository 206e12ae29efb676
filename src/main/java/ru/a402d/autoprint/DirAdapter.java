/*
 * List adapter that shows observed folder entries, one row each with name and path, and colours
 * the name by whether the entry is switched on. setDirs swaps in the whole list, and positions and
 * item ids are both read from it.
 */
package ru.a402d.autoprint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.a402d.autoprint.dao.EntityDir;
import ru.a402d.rawbtprinter.R;

class DirAdapter extends BaseAdapter {
    /**
     * The list starts empty, so getCount returns 0 until setDirs is called.
     */
    private List<EntityDir> dirs = new ArrayList<>();
    private final LayoutInflater lInflater;

    DirAdapter(Context context) {
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dirs.size();
    }

    @Override
    public Object getItem(int position) {
        return dirs.get(position);
    }

    EntityDir getEntity(int position){
        return dirs.get(position);
    }

    /**
     * Only the reference is replaced and no change notification is sent here, so rows refresh only
     * when notifyDataSetChanged is called.
     */
    void setDirs(List<EntityDir> d){
        dirs =d;
    }

    @Override
    public long getItemId(int position) {
        // The entity id is widened to long, so a stored row reports its database id.
        return dirs.get(position).id;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused when given, and a new row is inflated only when view is null.
        View v = view;
        if (v == null) {
            v = lInflater.inflate(R.layout.dir_item, viewGroup, false);
        }

        EntityDir ed= (EntityDir) getItem(position);

        TextView textView= v.findViewById(R.id.dirItem_name);
        textView.setText(ed.name);

        if (ed.on_off)
            textView.setTextColor(v.getResources().getColor(jalvivia.ws.R.color.color_important));
        else
            textView.setTextColor(v.getResources().getColor(jalvivia.ws.R.color.gray));

        textView= v.findViewById(R.id.dirItem_path);
        textView.setText(ed.path);

        return v;
    }

}
