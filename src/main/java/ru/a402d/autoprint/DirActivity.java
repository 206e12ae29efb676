/*
 * Screen for creating, editing or deleting one observed folder entry, passed in the launching
 * intent under the EntityDir extra. handleIntent binds the entry to the layout and fills in
 * defaults when the entry is new (id -1). onAction checks the path and then inserts or updates the
 * entry. The delete menu item asks for confirmation first. All database work runs on a single
 * background thread. On success the activity sets RESULT_OK and finishes. A constraint violation
 * is reported by a toast posted back to the main thread.
 */
package ru.a402d.autoprint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.a402d.rawbtprinter.AppDatabase;
import ru.a402d.autoprint.dao.EntityDir;
import ru.a402d.autoprint.dao.ModelDir;
import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.databinding.ActivityDirBinding;

public class DirActivity extends AppCompatActivity {

    /**
     * One thread keeps insert, update and delete off the main thread and runs them in the order
     * they are submitted.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The entry being edited, read from the intent; an id of -1 marks an entry that is not yet
     * stored.
     */
    private EntityDir entityDir = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dir);
        setTitle(getString(jalvivia.p910nd.R.string.title_observ_entity));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        handleIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Delete is offered only for a stored entry, and item id 1 is the id that
        // onOptionsItemSelected matches.
        if (entityDir!=null && entityDir.id>-1)
            menu.add(Menu.NONE, 1, 1, getString(jalvivia.p910nd.R.string.mitem_delete));
        return super.onCreateOptionsMenu(menu);
    }

    private void handleIntent(Intent intent) {

        // Without the extra there is nothing to edit, so the screen closes at once.
        if (!intent.hasExtra("EntityDir")) {
            RawPrinterApp.showError("wrong data");
            finish();
            return;
        }

        entityDir = (EntityDir) intent.getSerializableExtra("EntityDir");
        ActivityDirBinding b =  DataBindingUtil.setContentView(this, R.layout.activity_dir);

        // For a new entry a null path is refused. For /storage/emulated/0/Download the split
        // yields five parts and the name becomes Download, while a path with no slash keeps New
        // Folder.
        if (entityDir.id==-1) {
            if (entityDir.path==null) {
                RawPrinterApp.showError("root dir not allowed");
                finish();
                return;
            }

            String name="New Folder";
            String []parts=entityDir.path.split("/");
            if (parts.length>1)
                name=parts[parts.length-1];
            entityDir.name =name;
            entityDir.on_off =true;
            entityDir.eventCloseWrite=true;
            // Move-to events are off for any path that contains download in any letter case, so
            // /sdcard/Download gets false.
            entityDir.eventMoveTo =!entityDir.path.toLowerCase().contains("download");
            entityDir.maskStartWith="";
        }

        b.setEntityDir(entityDir);
        b.setHandler(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == 1) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.alert)
                    .setTitle(getString(jalvivia.p910nd.R.string.confirm_delete_title))
                    .setMessage(entityDir.name)
                    .setPositiveButton(getString(jalvivia.p910nd.R.string.btn_yes),
                            (d, id1) -> {
                                @SuppressWarnings("ConstantConditions")
                                final AppDatabase db = RawPrinterApp.getDatabase();
                                final ModelDir dao = db.dirDao();
                                // Deletion runs on the executor, and the result and finish follow
                                // only after dao.delete returns.
                                executor.execute(()-> {
                                    dao.delete(entityDir);
                                    setResult(Activity.RESULT_OK, new Intent());
                                    finish();
                                });
                            })
                    .setNegativeButton(getString(jalvivia.p910nd.R.string.btn_no), null).show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @SuppressLint("HandlerLeak")
    public void onAction( final EntityDir eDir) {

        // A path that is not an existing directory is rejected before any database work.
        if (!(new File(eDir.path)).isDirectory()){
            Toast.makeText(this, getString(jalvivia.p910nd.R.string.wrong_path), Toast.LENGTH_LONG).show();
            return;
        }

        // With neither event enabled the entry is still saved, but switched off.
        if (!eDir.eventMoveTo && !eDir.eventCloseWrite)
            eDir.on_off =false;




        final DirActivity context=this;
        // Toasts need the main thread, so the background task sends a message to this main-looper
        // handler instead of showing the toast itself.
        final Handler handlerAlertExist = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message inputMessage) {
                Toast.makeText(context, "Path already observed", Toast.LENGTH_LONG).show();
            }
        };

        @SuppressWarnings("ConstantConditions")
        final AppDatabase db = RawPrinterApp.getDatabase();
        final ModelDir dao = db.dirDao();


        // The branch depends on the activity's entityDir, while eDir is the object that gets
        // written.
        if (entityDir.id ==-1){
            executor.execute(() -> {
                try {
                    // The id is set to 0 before the insert and set back to -1 on a constraint
                    // failure, so a later attempt after the toast takes the insert branch again.
                    entityDir.id=0;
                    dao.insert(eDir);
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }catch (SQLiteConstraintException e){
                    entityDir.id=-1;
                    handlerAlertExist.obtainMessage(1, null).sendToTarget();
                }
            });
        }else {
            executor.execute(() -> {
                try {
                    dao.update(eDir);
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }catch (SQLiteConstraintException e){
                    // A constraint failure on update shows the same toast and leaves the screen
                    // open.
                    handlerAlertExist.obtainMessage(1, null).sendToTarget();
                }
            });

        }
    }
}
