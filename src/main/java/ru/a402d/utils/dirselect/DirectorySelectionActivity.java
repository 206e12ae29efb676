/*
 * Lets the user browse the file system one folder at a time and return the folder they end on.
 * onCreate picks a starting path, either a saved one or the external storage root, and
 * changeDirectory lists that folder, sorts directories ahead of files and hands the list to
 * DirectoryAdapter, which draws each DirectoryEntry. Tapping a row, pressing back or pressing home
 * all move through changeDirectory, and the confirm menu item returns currentDir's absolute path
 * in the "selected_dir" extra with RESULT_OK. currentDir is the state that navigation,
 * confirmation and onSaveInstanceState share.
 */
package ru.a402d.utils.dirselect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.a402d.rawbtprinter.R;

public class DirectorySelectionActivity extends AppCompatActivity
{
    /**
     * Holds only the starting path resolved in onCreate; navigation updates currentDir, not this
     * field.
     */
    String currentDirectory;
    private File currentDir;
    private DirectoryAdapter adapter;
    static {
        // Runs once when the class loads, before any view is inflated, so AppCompat can load
        // vector drawables such as the row icons from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Accepts dir only when it is a directory whose listing succeeds; in every other case it just
     * logs, leaving currentDir, the title and the list as they were.
     */
    private void changeDirectory(File dir) {

        if (dir == null) {
            logDebug("Could not change folder: dir was null");

        } else if (!dir.isDirectory()) {
            logDebug("Could not change folder: dir is no directory");

        } else {
            final File[] contents = dir.listFiles();
            // listFiles gives null when the folder cannot be read or an I/O error occurs, which
            // lands in the else branch below.
            if (contents != null) {
                int numDirectories = 0;
                  final List<DirectoryEntry> dirs = new ArrayList<DirectoryEntry>();
                for (final File f: contents) {
                DirectoryEntry de = new DirectoryEntry();
                    de.file = f;
                    de.name  = f.getName();
                    de.isDirectory = f.isDirectory();
                    dirs.add(de);
                    if (f.isDirectory()) {
                        ++numDirectories;
                    }
                }
                logDebug("counts dir:"+numDirectories);
                // Directories first, then by name ignoring case
                Collections.sort(dirs, (f1, f2) ->
                {
                    // Arguments are swapped so true sorts first: for a directory f1 and a file f2,
                    // compare(false, true) is -1, so the directory comes first.
                    final int compareType = Boolean.compare(f2.isDirectory, f1.isDirectory);
                    if (compareType == 0) {
                        return f1.name.compareToIgnoreCase(f2.name);
                    } else {
                        return compareType;
                    }
                });

                // Assigned only after a successful listing, so currentDir always names the folder
                // on screen.
                currentDir = dir;
                setTitle(dir.getName());
                adapter.setEntries(dirs);
                // setEntries only swaps the list reference, so the ListView redraws only after
                // this notification.
                adapter.notifyDataSetChanged();
                logDebug("Changed directory to %s", dir.getAbsolutePath());
            } else {
                logDebug("Could not change folder: contents of dir were null");
            }
        }
    }




    /**
     * message is always treated as a format pattern, so values such as the path are passed through
     * args.
     */
    private static void logDebug(final String message, final Object... args) {
            Log.d("OTLADKA DIR SELECT", String.format(message, args));
    }
    /**
     * Checks for null, a directory and readability; it guards the parent and the starting path,
     * but not tapped rows.
     */
    private boolean isBrowsable(final File f) {
        return f != null
                && f.isDirectory()
                && f.canRead();
    }


    public void cancelSelection() {
        setResult(RESULT_CANCELED);
        finish();
    }
    public void returnSelectedDir(String dirname) {
        final Intent i = new Intent();
        i.putExtra("selected_dir",dirname);
        setResult(RESULT_OK, i);
        finish();
    }
    void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    @Override
    public void onBackPressed() {
        // Back climbs one level, e.g. /storage/emulated/0 to /storage/emulated; at the root, or
        // when the parent is unreadable, the activity finishes as canceled.
        if ( currentDir != null ) {
            final File parent = currentDir.getParentFile();
            if (parent != null && isBrowsable(parent)) {
                changeDirectory(parent);
            } else {
                cancelSelection();
            }
        } else {
            cancelSelection();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_selection);
        setupActionBar();

        // A path saved before recreation takes precedence over the default root.
        if (savedInstanceState != null) {
            currentDirectory = savedInstanceState.getString("CURRENT_DIRECTORY");
        }

        if (currentDirectory == null) {
            currentDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        final ListView lv = findViewById(R.id.directoryList);
        adapter = new DirectoryAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            final DirectoryEntry entry = (DirectoryEntry) adapter.getItem(position);
            // A tapped file fails changeDirectory's isDirectory check, so the view stays where it
            // is.
            changeDirectory(entry.file);
        });
        // Falls back to the storage root when the path is empty or is no longer a readable
        // directory.
        changeDirectory(!TextUtils.isEmpty(currentDirectory) && isBrowsable(new File(currentDirectory)) ? new File(currentDirectory) : Environment.getExternalStorageDirectory());
    }


    /**
     * Row ids are simply positions, and the list is replaced whole on each directory change.
     */
    static class DirectoryAdapter extends BaseAdapter {
        public DirectoryAdapter(final Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private final LayoutInflater inflater;
        private List<DirectoryEntry> entries = new ArrayList<DirectoryEntry>();

        public void setEntries(final List<DirectoryEntry> newEntries) {
            entries = newEntries;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(final int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View v = convertView;
            // Recycled rows are reused, which is why both branches below reset the typeface,
            // colour and icon.
            if (v == null) {
                v = inflater.inflate(R.layout.dir_select_item, parent, false);
            }
            final DirectoryEntry entry = (DirectoryEntry) getItem(position);
            final TextView textView = v.findViewById(R.id.text);

            if (entry.isDirectory) {
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(v.getResources().getColor(R.color.black));
                textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable( v.getContext(), R.drawable.ic_folder_open_black_24dp), null, null, null);
            } else {
                textView.setTypeface(null, Typeface.NORMAL);
                textView.setTextColor(v.getResources().getColor(R.color.gray));
                textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(v.getContext(), R.drawable.ic_not_dir), null, null, null);
            }
            textView.setText(entry.name);
            return v;
        }
    }


    /**
     * isDirectory is captured when the listing is built and is not rechecked when the row is
     * drawn.
     */
    public static class DirectoryEntry {
        public File file;
        public String name;
        public boolean isDirectory;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up behaves like back; the method then continues to super because no true is returned
        // here.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.dir_select_confirm) {
            // currentDir is null only if no listing has succeeded yet, so confirming in that state
            // returns a cancel.
            if (currentDir == null) cancelSelection();
            else returnSelectedDir(currentDir.getAbsolutePath());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved only once a directory has been shown; otherwise recreation restarts from the
        // default root.
        if ( currentDir != null ) {
            savedInstanceState.putString("CURRENT_DIRECTORY", currentDir.getAbsolutePath());
        }
    }
}
