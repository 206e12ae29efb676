/*
 * Robolectric tests of auto-printing from watched folders. Each test first adds a folder through
 * DirActivity's Add button and reads the saved rows back on AsyncTask's serial executor. The first
 * test starts the watcher service through a boot broadcast, finds its FileObserver list by
 * reflection and feeds it close-write events, checking which of them start JalviViaPrintService.
 * The other tests check that a sticky restart with no intent watches the folders again, that
 * ConfigActivity refuses a second folder until a test purchase is registered, and that the
 * directory picker cancels when storage has nothing to list. Waiting is done by polling with idle,
 * up to 400 rounds.
 */
package ru.a402d.autoprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.FileObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;

import ru.a402d.autoprint.dao.EntityDir;
import ru.a402d.rawbtprinter.JalviViaPrintService;
import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.settings.AppSettings;
import ru.a402d.utils.dirselect.DirectorySelectionActivity;

/** Auto-print: the watched folders, their watcher service and the free version's one folder */
@RunWith(RobolectricTestRunner.class)
public class AutoPrintTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Purchases added by a test would otherwise stay registered for later tests and make them
        // premium.
        BillingClient.clearPurchasesForTest();
    }

    /**
     * One polling round runs the main looper's pending tasks, then sleeps 25 ms so background
     * threads can progress. The loops below allow 400 rounds, which is about 10 s plus looper
     * time.
     */
    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(25);
    }

    /**
     * Reads every saved folder on AsyncTask's serial executor and blocks for the result. That
     * executor runs one task at a time in order, so the read comes after any write queued before
     * it.
     */
    private static List<EntityDir> folders() throws Exception {
        FutureTask<List<EntityDir>> task = new FutureTask<>(() -> RawPrinterApp.getDatabase().dirDao().getAll());
        AsyncTask.SERIAL_EXECUTOR.execute(task);
        return task.get();
    }

    /** Adds a folder as DirActivity does for a folder picked in the directory selection */
    private File addFolder(String name) throws Exception {
        File dir = new File(app.getFilesDir(), name);
        dir.mkdirs();
        EntityDir picked = new EntityDir();
        // An id of -1 marks a folder not yet saved, which is why the button reads Add.
        picked.id = -1;
        picked.path = dir.getAbsolutePath();
        DirActivity activity = Robolectric.buildActivity(DirActivity.class, new Intent(app, DirActivity.class).putExtra("EntityDir", picked)).setup().get();
        TextView add = activity.findViewById(R.id.btnAction);
        assertEquals("Add", add.getText().toString());
        add.performClick();
        // Saving runs off the main thread, and the activity finishing is the signal that it is
        // done, waited for up to 400 rounds.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) idle();
        List<EntityDir> all = folders();
        // The folder just added is taken to be the last row returned.
        EntityDir saved = all.get(all.size() - 1);
        assertEquals(name, saved.name);
        // A new folder is saved switched on and watching both close-after-write and moved-in
        // events.
        assertTrue(saved.on_off && saved.eventCloseWrite && saved.eventMoveTo);
        return dir;
    }

    @Test
    public void aFileDroppedIntoAWatchedFolderIsPrintedOnce() throws Exception {
        File dir = addFolder("inbox");
        // Auto-print must be enabled before the boot broadcast, whose receiver starts the service
        // checked next.
        new AppSettings(app).setServiceAutoPrint(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyFileObserver.class.getName(), started.getComponent().getClassName());
        // The service is built from the exact intent the receiver sent, then started.
        MyFileObserver service = Robolectric.buildService(MyFileObserver.class, started).create().startCommand(0, 1).get();
        // The service's private list of observers is read by reflection. It fills asynchronously,
        // so the loop waits for the one folder's observer.
        Field field = MyFileObserver.class.getDeclaredField("downloadsObservers");
        field.setAccessible(true);
        List<?> observers = (List<?>) field.get(service);
        for (int i = 0; i < 400 && observers.isEmpty(); i++) idle();
        assertEquals(1, observers.size());

        Files.write(new File(dir, "receipt.txt").toPath(), "Hello from a watched folder\n".getBytes());
        // the kernel's event for the written file (Robolectric's FileObserver reports only create, modify
        // and delete), twice as some writers close a file twice
        FileObserver observer = (FileObserver) observers.get(0);
        observer.onEvent(FileObserver.CLOSE_WRITE, "receipt.txt");
        observer.onEvent(FileObserver.CLOSE_WRITE, "receipt.txt");
        // With the repeated close above, this event must start nothing further, as the assertNull
        // below checks.
        observer.onEvent(FileObserver.CLOSE_WRITE, "notes.doc");

        Intent print = shadowOf(app).getNextStartedService();
        assertEquals(JalviViaPrintService.class.getName(), print.getComponent().getClassName());
        // The job travels as JSON in this extra, naming the written file by its file URL and
        // giving its type as txt.
        String job = print.getStringExtra("jalvivia.action.extra.JOB_JSON");
        assertTrue(job, job.contains("\"uri\":\"file://" + dir.getAbsolutePath() + "/receipt.txt\",\"contentType\":\"txt\""));
        // A second started service here would mean that either the repeated close or notes.doc was
        // printed.
        assertNull("printed twice", shadowOf(app).getNextStartedService());

        // the same name written again with a new receipt prints again
        File receipt = new File(dir, "receipt.txt");
        Files.write(receipt.toPath(), "The next receipt\n".getBytes());
        // The modification time is moved 2 s on, so the file differs from the printed one in time
        // and not only in content.
        receipt.setLastModified(receipt.lastModified() + 2000);
        observer.onEvent(FileObserver.CLOSE_WRITE, "receipt.txt");
        assertNotNull("a new write of the name not printed", shadowOf(app).getNextStartedService());
        service.onDestroy();
    }

    @Test
    public void aRestartWithoutIntentWatchesTheFoldersAgain() throws Exception {
        addFolder("restarted");
        // the system restarts the sticky service it killed with no intent
        MyFileObserver service = Robolectric.buildService(MyFileObserver.class).create().get();
        // Called directly rather than through startCommand so the intent can be null. The service
        // must still find the saved folder on its own.
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        Field field = MyFileObserver.class.getDeclaredField("downloadsObservers");
        field.setAccessible(true);
        List<?> observers = (List<?>) field.get(service);
        for (int i = 0; i < 400 && observers.isEmpty(); i++) idle();
        assertFalse("no folder watched", observers.isEmpty());
        service.onDestroy();
    }

    @Test
    public void theFreeVersionWatchesOneFolder() throws Exception {
        addFolder("first");
        // Granted before the activity is built, so it starts with the permission.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.monitoring_dirs);
        // The list fills asynchronously; in the free version it holds the one folder added above.
        for (int i = 0; i < 400 && list.getAdapter().getCount() == 0; i++) idle();
        assertEquals(1, list.getAdapter().getCount());

        activity.findViewById(R.id.fab).performClick();
        Intent refused = shadowOf(activity).getNextStartedActivity();
        // Without a purchase the button starts an intent carrying this subject instead of the
        // picker.
        assertEquals("ONLY ONE DIR FOR FREE", refused.getStringExtra(Intent.EXTRA_SUBJECT));

        // the test's own purchase: premium, more folders
        BillingClient.addPurchaseForTest(new Purchase("year", System.currentTimeMillis(), "token", Purchase.PurchaseState.PURCHASED));
        // The 20 rounds below give the purchase check time to finish before the button is pressed
        // again.
        RawPrinterApp.checkPurchases(null);
        for (int i = 0; i < 20; i++) idle();
        activity.findViewById(R.id.fab).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectorySelectionActivity.class.getName(), pick.getComponent().getClassName());
        DirectorySelectionActivity picker = Robolectric.buildActivity(DirectorySelectionActivity.class, pick).setup().get();
        // Confirming sets the picker's result, which is then handed back to ConfigActivity by hand
        // because the picker was built separately.
        shadowOf(picker).clickMenuItem(R.id.dir_select_confirm);
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirActivity.class.getName(), edit.getComponent().getClassName());
        // The folder ConfigActivity passes on for editing is the one the picker returned.
        assertEquals(shadowOf(picker).getResultIntent().getStringExtra("selected_dir"), ((EntityDir) edit.getSerializableExtra("EntityDir")).path);
    }

    @Test
    public void confirmingWithNoStorageToListCancelsThePick() {
        // Points external storage at a folder that is never created, so the picker has nothing to
        // list.
        ShadowEnvironment.setExternalStorageDirectory(new File(app.getCacheDir(), "unmounted").toPath());
        DirectorySelectionActivity picker = Robolectric.buildActivity(DirectorySelectionActivity.class).setup().get();
        shadowOf(picker).clickMenuItem(R.id.dir_select_confirm);
        // With nothing to confirm, the picker cancels and finishes instead of returning a path.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }
}
