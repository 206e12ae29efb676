/*
 * Manages the list of watched folders for automatic printing and the switch that turns the
 * auto-print service on or off. Adding a folder chains two launchers: the directory picker returns
 * a path, which becomes a new EntityDir with id -1 and opens DirActivity; tapping a row opens
 * DirActivity on the existing entity instead. When an edit returns OK, the list is reloaded from
 * the database on a background thread and handed to the adapter on the main thread, and a restart
 * broadcast is sent if auto-print is on. onResume gates the switch and add button on storage read
 * permission.
 */
package ru.a402d.autoprint;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.a402d.rawbtprinter.AppDatabase;
import ru.a402d.autoprint.dao.EntityDir;
import ru.a402d.autoprint.dao.ModelDir;
import ru.a402d.utils.dirselect.DirectorySelectionActivity;
import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.activity.PermissionsActivity;
import ru.a402d.rawbtprinter.settings.AppSettings;

public class ConfigActivity extends AppCompatActivity {

    private ActivityResultLauncher<Intent> editActivityResultLauncher;
    private ActivityResultLauncher<Intent> readActivityResultLauncher;


    /**
     * One worker thread keeps the database reads in refreshList off the main thread and runs them
     * one at a time.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Posts loaded results back to the main thread, where the adapter and views must be updated.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    DirAdapter mAdapter;

    ListView dirsView;

    FloatingActionButton fab;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_config);
        setTitle("Auto Print Files");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        AppSettings appSettings=new AppSettings(this);

        SwitchCompat onOff=findViewById(R.id.serviceRun);
        onOff.setChecked(appSettings.isServiceAutoPrint());
        // Flips the stored flag rather than reading the switch state, then broadcasts a restart so
        // FileSyncIntentReceiver starts or stops the observer service to match.
        onOff.setOnClickListener(v -> {
            appSettings.setServiceAutoPrint(!appSettings.isServiceAutoPrint());
            restartServices();
        });



        // Second step of adding a folder: the picker's selected_dir extra becomes a new EntityDir
        // with id -1 that is passed to DirActivity. A cancelled pick or a missing path stops here
        // without opening the editor.
        readActivityResultLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data!=null){
                            EntityDir entityDir=new EntityDir();
                            entityDir.id=-1;
                            entityDir.path = data.getStringExtra("selected_dir");
                            if (entityDir.path !=null) {
                                Intent mIntent = new Intent(ConfigActivity.this, DirActivity.class);
                                mIntent.putExtra("EntityDir", entityDir);
                                editActivityResultLauncher.launch(mIntent);
                            }
                        }
                    }
                });


        // Shared by new and existing folders. Both launchers must be registered in onCreate,
        // before the activity starts, as the Activity Result API requires. A restart is sent only
        // while auto-print is on, so saving an edit does not touch a switched-off service.
        editActivityResultLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data!=null){
                            refreshList();
                            if (appSettings.isServiceAutoPrint()) {
                                restartServices();
                            }
                        }
                    }
                });




       fab = findViewById(R.id.fab);
       // Starts hidden; onResume decides whether to show it.
       fab.hide();
        fab.setOnClickListener(v -> {

            // The free version allows a single folder, so adding is refused once the adapter holds
            // any entry.
            if (RawPrinterApp.isFreeVersion() && mAdapter.getCount()>0) {
                RawPrinterApp.showError("ONLY ONE DIR FOR FREE");
                return;
            }

                Intent i=new Intent(ConfigActivity.this, DirectorySelectionActivity.class);
                readActivityResultLauncher.launch(i);

        });

        mAdapter = new DirAdapter(this);
        dirsView = findViewById(R.id.monitoring_dirs);
        dirsView.setAdapter(mAdapter);
        // Edits the entity at the tapped row; its result goes through the same edit launcher as a
        // new folder.
        dirsView.setOnItemClickListener((parent, view, position, id) -> {
            Intent i=new Intent(ConfigActivity.this, DirActivity.class);
            i.putExtra("EntityDir", mAdapter.getEntity(position));
            editActivityResultLauncher.launch(i);
        });


       TextView textPermnotGrand = findViewById(R.id.textPermnotGrand);
        textPermnotGrand.setOnClickListener(v -> startActivity(new Intent(this, PermissionsActivity.class)));

    }



    @Override
    protected void onResume() {
        super.onResume();

        // Resets to the permitted state on each resume and disables again below if read permission
        // is still missing, so a permission granted in PermissionsActivity takes effect on return.
        findViewById(R.id.textPermnotGrand).setVisibility(View.GONE);
        this.findViewById(R.id.serviceRun).setEnabled(true);
        fab.show();
        fab.setEnabled(true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without storage read access the service switch and adding dirs are disabled
            final String readExternalStorage = "android.permission.READ_EXTERNAL_STORAGE";
            if (checkSelfPermission(readExternalStorage) != PackageManager.PERMISSION_GRANTED) {
                findViewById(R.id.textPermnotGrand).setVisibility(View.VISIBLE);
                this.findViewById(R.id.serviceRun).setEnabled(false);
                fab.hide();
                fab.setEnabled(false);
            }
        }



        refreshList();

    }

    /**
     * Loads all folders on the executor and hands them to the adapter on the main thread; a null
     * result leaves the list as it was. The button is reshown only if enabled, so a missing
     * permission keeps it hidden.
     */
    private void refreshList(){
        executor.execute(() -> {

            @SuppressWarnings("ConstantConditions") final AppDatabase db = RawPrinterApp.getDatabase();
            final ModelDir dao =db.dirDao();
            final List<EntityDir> all = dao.getAll();
            if (all!= null)
                handler.post(() -> {
                    mAdapter.setDirs (all);
                    mAdapter.notifyDataSetChanged();
                    if (fab.isEnabled()) fab.show();
                });
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         if (item.getItemId() == android.R.id.home) {
             finish();
             return true;
         }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes the screen directly, the same as the Up button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Sends a broadcast limited to this app's package with the restart action, which
     * FileSyncIntentReceiver turns into a start or stop request for MyFileObserver.
     */
    void restartServices(){

        Intent serviceIntent = new Intent();
        serviceIntent.setAction("jalvivia.action.REBOOT_FILE");
        serviceIntent.setPackage(this.getPackageName());
        this.sendBroadcast(serviceIntent);

    }
}
