/*
 * Runs as a foreground service that watches each enabled folder stored in the app database and
 * sends newly written or moved-in files with a printable extension to the print API. Each start
 * rebuilds one FileObserver per enabled folder on a background thread. Each observer filters
 * events by the folder's flags, name prefix and extension, waits briefly, then calls back into the
 * service through a weak reference. The service skips a repeat of the same file URI with the same
 * modification time, then builds a print job with default attributes from settings. A start intent
 * with the stop action ends the service, and destroying it stops every observer.
 */
package ru.a402d.autoprint;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.FileObserver;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jalvivia.api.JalviviaApiHelper;
import jalvivia.api.JalviviaMediaTypes;
import jalvivia.sdk.JalviviaPrintJob;
import jalvivia.api.command.CommandParcelable;

import ru.a402d.rawbtprinter.AppDatabase;
import ru.a402d.autoprint.dao.EntityDir;
import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.settings.AppSettings;

public class MyFileObserver extends Service {

    /**
     * Static, so the duplicate check spans every observer and any service instance in the process;
     * access goes through the synchronized accessors below.
     */
    private static Uri lastPrint;
    // when the last printed file was written: a new write of the same name prints again
    private static long lastModified;

    synchronized private static Uri getLast() {
        return lastPrint;
    }

    synchronized private static void setLast(Uri uri) {
        lastPrint = uri;
    }

    /**
     * Holds the active observers so they stay referenced while watching, since a collected
     * FileObserver stops delivering events; handleStart replaces them and onDestroy stops them.
     */
    final private List<Observer> downloadsObservers = new ArrayList<>();
    /**
     * Set in onDestroy so that a start still waiting on its thread creates no new observers once
     * the service is gone.
     */
    private boolean destroyed = false;
    /**
     * Built from the class's toString, so the action text begins with "class " followed by the
     * qualified name.
     */
    public static final String STOP_ACTION = MyFileObserver.class+".STOP_ACTION";

    private Context ctx;

    @Override
    public void onCreate() {
        super.onCreate();
        // Used for settings, colours and the print call, and cast back to this service when
        // observers are made.
        ctx = this;
        // Goes foreground at once, before any start command is handled.
        info();
    }

    @Override
    synchronized public void onDestroy() {
        destroyed = true;
        for (Observer o : downloadsObservers) {
            o.stopWatching();
        }
        // Removes the ongoing notification as the service leaves the foreground.
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * The weak reference lets a still-registered observer avoid keeping a destroyed service alive;
     * events arrive on the FileObserver's own thread, not the main thread.
     */
    private static class Observer extends FileObserver {
        final private EntityDir entityDir;
        final private WeakReference<MyFileObserver> handler;

        Observer(EntityDir entityDir, MyFileObserver handler) {
            // The File-based constructor exists only from Android Q; handleStart picks the
            // String-based one below on older versions.
            super(new File(entityDir.path),  FileObserver.ALL_EVENTS);
            this.entityDir = entityDir;
            this.handler = new WeakReference<>(handler);
        }

        Observer(EntityDir entityDir, MyFileObserver handler, boolean legacy) {
            super(entityDir.path, FileObserver.ALL_EVENTS);
            this.entityDir = entityDir;
            this.handler = new WeakReference<>(handler);
        }

        @Override
        protected void finalize() {
            super.finalize();
        }

        @Override
        public void onEvent(int event, String file) {
            // Events without a file name carry nothing to print.
            if (file==null) {
                return;
            }
            if (file.equals(".probe")) {
                return;
            }
            // The event is compared by equality, so only a lone CLOSE_WRITE or MOVED_TO flag
            // passes, and only if that event type is enabled for this folder.
            if ((event == FileObserver.CLOSE_WRITE && entityDir.eventCloseWrite)
                 || (event == FileObserver.MOVED_TO && entityDir.eventMoveTo)) {

                // An empty prefix accepts every name; prefix "inv" accepts "inv_01.pdf" but not
                // "Inv_01.pdf", since this test is case-sensitive while the extension test below
                // is not.
                if(entityDir.maskStartWith.length() > 0) {
                    if (!file.startsWith(entityDir.maskStartWith)) {
                        return;
                    }
                }

                // Lower-cased so "SCAN.PDF" matches ".pdf".
                String file2Check = file.toLowerCase();
                if(file2Check.endsWith(".txt") ||
                   file2Check.endsWith(".pdf") ||
                   file2Check.endsWith(".png") ||
                   file2Check.endsWith(".jpg") ||
                   file2Check.endsWith(".jpeg")||
                   file2Check.endsWith(".webp")||
                   file2Check.endsWith(".prn")
                ) {
                    // The sleep runs on the observer's event thread, so later events from this
                    // folder are delivered only after it.
                    try {
                        // пауза перед чтением файла
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Uri uri = Uri.parse("file://" + entityDir.path + "/" + file);
                    MyFileObserver hm = handler.get();
                    // Null once the service has been collected; the event is then dropped.
                    if (hm != null) {
                        hm.doprint(uri);
                    }
                }

            }
        }
    }

    private void doprint(Uri uri) {

        Uri lastUri = getLast();
        // lastModified returns 0 for a missing file, so repeated events for the same missing file
        // also count as one.
        long modified = new File(uri.getPath()).lastModified();
        if(lastUri != null) {
            // небольшая защита от двойного CLOSE_WRITE
            if(lastUri.equals(uri) && modified == lastModified) {
                return;
            }
        }
        // Recorded before the job is built, so a second event arriving during setup is skipped.
        setLast(uri);
        lastModified = modified;

        JalviviaPrintJob job = new JalviviaPrintJob();
        // Settings are read afresh for each file, so changed defaults apply to the next print
        // without restarting the service.
        AppSettings conf = new AppSettings(ctx);

        job.setDefaultAttrImage(conf.defaultAttributesImage());
        job.setDefaultAttrPdf(conf.defaultAttributesPdf());
        job.setDefaultAttrString(conf.defaultAttributesString());
        job.add( new CommandParcelable(uri, JalviviaMediaTypes.detectContentType(ctx, uri, null)));
        JalviviaApiHelper.startActionPrintJob(ctx, job);
    }

    @Override 
    public int onStartCommand(final Intent parms, final int flags, final int startId) {
        // a restart of the sticky service brings no intent: the folders are watched again
        new Thread(() -> handleStart(parms != null ? parms : new Intent())).start();
        // START_STICKY asks the system to recreate the service after it is killed, which is when
        // the null intent arrives.
        return START_STICKY;
    }


    /**
     * Synchronized on the service, so overlapping start threads and onDestroy run one at a time.
     */
    synchronized private void handleStart(Intent parms) {
        try {
            String action = parms.getAction();


            // Checked before the destroyed flag; stopSelf leads to onDestroy, which stops the
            // observers.
            if(STOP_ACTION.equals(action)) {
                stopSelf();
                return;
            }
            if(destroyed) {
                return;
            }

            // Old observers are stopped and cleared first so each start reflects the current
            // folder list without duplicate watchers.
            for (Observer o : downloadsObservers) {
                o.stopWatching();
            }
            downloadsObservers.clear();

            AppDatabase db = RawPrinterApp.getDatabase();
            // A null database throws here and is caught below, leaving no observers.
            Objects.requireNonNull(db);
            for (EntityDir dir : db.dirDao().getAll()) {
                if (dir.on_off) {
                    Observer observer;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // ctx is this service, set in onCreate.
                        observer = new Observer(dir, (MyFileObserver) this.ctx);
                    } else {
                        observer = new Observer(dir, (MyFileObserver) this.ctx, true);
                    }
                    downloadsObservers.add(observer);
                    observer.startWatching();

                }
            }
        } catch(Exception e) {
            // The failure is only logged; folders already added keep watching.
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    // Notification
    private String createNotificationChannel(NotificationManager notificationManager){
        // The id comes from the class's toString and is the same on every call, so creating the
        // channel again reuses the existing one.
        String pkg = MyFileObserver.class.toString();
        String channelName = "Monitor for auto print";
        NotificationChannel chan = new NotificationChannel(pkg, channelName, NotificationManager.IMPORTANCE_LOW);
        chan.setImportance(NotificationManager.IMPORTANCE_NONE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        if(notificationManager != null) {
            notificationManager.createNotificationChannel(chan);
        }
        return pkg;
    }

    private void info() {
        Intent notificationIntent = new Intent(this, ConfigActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE exists only from M; older versions pass no flags.
        int flag =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, flag);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String CHANNELID = "";
        Notification notification;
        // Notification channels exist only from O, so only then does the platform builder get a
        // channel id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CHANNELID = createNotificationChannel(notificationManager);

            Notification.Builder notificationBuilder = new Notification.Builder(this, CHANNELID);
            notificationBuilder
                    .setSmallIcon(R.drawable.ic_stat_print)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setColor(ContextCompat.getColor( ctx, jalvivia.sdk.btpair.R.color.colorPrimary) )
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setContentTitle(getString(jalvivia.p910nd.R.string.about_autoprint));

            notification = notificationBuilder.build();
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,  CHANNELID);
            notificationBuilder
                    .setSmallIcon(R.drawable.ic_stat_print)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .setColor(getResources().getColor(jalvivia.sdk.btpair.R.color.colorPrimary));
            }
            notificationBuilder.setOngoing(true);
            notificationBuilder.setContentTitle(getString(jalvivia.p910nd.R.string.about_autoprint));
            notification = notificationBuilder.build();
        }

        // Called from onCreate, so the service runs in the foreground before any folder is
        // watched.
        startForeground(777, notification);
    }

}
