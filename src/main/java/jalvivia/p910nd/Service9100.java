/*
 * Runs a network print server as a foreground Android service. Each start rebuilds the server from
 * the saved settings, and each document reported through documentReceived is wrapped as a
 * one-command print job and handed on for printing. The service binds the print service once in
 * onCreate and keeps the binder in printService, exposed through getJalviviaService; it is null
 * until the binding connects and again after it drops. The foreground notification is the only
 * status display, showing the listening port, connection messages or the error that kept the
 * server from starting.
 */
package jalvivia.p910nd;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import java.io.File;
import java.net.ServerSocket;

import jalvivia.api.Constant;
import jalvivia.api.JalviviaApiHelper;
import jalvivia.api.command.CommandParcelable;
import jalvivia.p910nd.connections.Connection;
import jalvivia.sdk.IJalviViaPrintService;
import jalvivia.sdk.JalviviaPrintJob;

/**
 * The network print server: while the setting is on it listens on the settings' port and prints
 * each document it receives on the settings' printer, as the settings' mode says
 * (raw printer data, text, PDF); a bidirectional connection talks to the printer through the
 * bound print service
 */
public class Service9100 extends Service implements ConnectionCallback {

    private Server server;
    private Settings settings;
    private IJalviViaPrintService printService;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printService = IJalviViaPrintService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            printService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(JalviviaApiHelper.createExplicitIntent(), connection, Context.BIND_AUTO_CREATE);
    }

    /** (Re)starts the server with the current settings */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Shuts any earlier server down before a new socket is opened on the port, so a restart
        // with changed settings never leaves two servers running.
        stopServer();
        settings = new Settings(this);
        try {
            server = new Server(this, new ServerSocket(settings.getPort()));
            server.start();
            notify(getString(R.string.share_printer_over_network) + ": " + settings.getPort());
        } catch (Exception e) {
            // A failure here, such as the port being unavailable, leaves server null and shows the
            // exception's message in place of the port.
            notify(e.getLocalizedMessage());
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again and reopens the server.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopServer();
        unbindService(connection);
        stopForeground(true);
        super.onDestroy();
    }

    private void stopServer() {
        if (server != null) server.shutdown();
        server = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is controlled only by start and stop requests.
        return null;
    }

    @Override
    public void onConnect(Connection connection, String message) {
        notify(message);
    }

    @Override
    public void onDisconnect(Connection connection) {
        notify(getString(R.string.share_printer_over_network) + ": " + settings.getPort());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void documentReceived(Connection connection, File doc) {
        // Raw printer data is the default; the text and PDF modes override it, and any other mode
        // value stays raw.
        Constant.JALVIVIA_CONTENT_TYPE type = Constant.JALVIVIA_CONTENT_TYPE.prn;
        if (settings.getMode() == Settings.MODE_TXT) type = Constant.JALVIVIA_CONTENT_TYPE.txt;
        if (settings.getMode() == Settings.MODE_PDF) type = Constant.JALVIVIA_CONTENT_TYPE.pdf;
        JalviviaPrintJob job = new JalviviaPrintJob();
        job.setPrinter(settings.getPrinter_name());
        job.add(new CommandParcelable(Uri.fromFile(doc), type));
        JalviviaApiHelper.startActionPrintJob(this, job);
        // Restores the port notification once the job has been handed over.
        onDisconnect(connection);
    }

    @Override
    public IJalviViaPrintService getJalviviaService() {
        return printService;
    }

    private void notify(String message) {
        showForeground(this, 9100, getString(R.string.ShareOn9100), message);
    }

    /** Keeps a server in the foreground, its notification showing what it does */
    public static void showForeground(Service service, int id, String title, String message) {
        NotificationManager manager = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
        // The class name serves as the channel id, which gives each service class its own channel.
        String channel = service.getClass().getName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel, title, NotificationManager.IMPORTANCE_LOW));
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(service, channel) : new Notification.Builder(service);
        builder.setSmallIcon(R.drawable.ic_stat_print)
                .setContentTitle(title)
                .setContentText(message)
                .setOngoing(true);
        // A call with the same id replaces the notification already shown, which is how each
        // status update appears.
        service.startForeground(id, builder.build());
    }
}
