/*
 * Loads every directory entry from the app database on a background thread, then on the UI thread
 * passes them to the adapter, refreshes it and shows the button; the list field carries the result
 * between the two phases.
 */
package ru.a402d.autoprint;

import android.os.AsyncTask;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;
import java.util.List;

import ru.a402d.autoprint.dao.EntityDir;
import ru.a402d.rawbtprinter.RawPrinterApp;

class GetListTask extends AsyncTask<Void, Void, Void> {
    private final DirAdapter mAdapter;
    /**
     * Held weakly so the button can be collected if its screen is gone before the task ends.
     */
    private final WeakReference<FloatingActionButton> fb;
    private List<EntityDir> list=null;

    GetListTask(DirAdapter adapter, FloatingActionButton fb) {
        this.mAdapter = adapter;
        this.fb = new WeakReference<>(fb);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            this.list=RawPrinterApp.getDatabase().dirDao().getAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void ignored) {
        // Null means the query threw, so the adapter keeps its old data and the button is not
        // shown.
        if(this.list==null) {
            return;
        }
        mAdapter.setDirs(this.list);
        mAdapter.notifyDataSetChanged();
        FloatingActionButton f =fb.get();
        if(f!=null) {
            f.show();
        }
    }
}
