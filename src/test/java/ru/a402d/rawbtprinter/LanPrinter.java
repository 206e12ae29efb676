package ru.a402d.rawbtprinter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import android.content.ComponentName;
import android.os.AsyncTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import jalvivia.api.JalviviaApiHelper;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.dao.PrintersModel;

/** A network printer on 127.0.0.1: each connection's bytes, as a job, once the driver disconnects */
class LanPrinter implements AutoCloseable {
    final ServerSocket socket;
    final LinkedBlockingQueue<byte[]> jobs = new LinkedBlockingQueue<>();

    LanPrinter() throws Exception {
        socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket s = socket.accept(); InputStream in = s.getInputStream()) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    in.transferTo(buf);
                    jobs.add(buf.toByteArray());
                } catch (Exception ignored) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** An ESC/POS network printer profile pointing at this socket */
    PrinterEntity profile(String name) {
        PrinterEntity p = new PrinterEntity();
        p.setName(name);
        p.setDescription(name);
        p.setProtocol(2);
        p.setHost("127.0.0.1");
        p.setPort(socket.getLocalPort());
        p.setProfileClass("esc_general");
        p.setPrintLanguageType(3);
        p.setPrintLanguage("ru");
        p.setSkipLinesAfterJob(3);
        p.setCutCommand(1);
        return p;
    }

    /** Stores this printer's "lan" row and makes it the database's current printer (Room refuses the main thread) */
    void makeCurrent() throws Exception {
        PrintersModel printers = RawPrinterApp.getDatabase().printersModel();
        FutureTask<Void> insert = new FutureTask<>(() -> {
            printers.setDefault((int) printers.insert(profile("lan")));
            return null;
        });
        AsyncTask.SERIAL_EXECUTOR.execute(insert);
        insert.get();
    }

    /** The app's print service, created and handed to whoever binds it (MainActivity, the print dialogs) */
    static JalviViaPrintService bindPrintService() {
        JalviViaPrintService service = Robolectric.buildService(JalviViaPrintService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), JalviViaPrintService.class), service.onBind(JalviviaApiHelper.createExplicitIntent()));
        return service;
    }

    /** Runs the main looper for about ms milliseconds, giving the background threads time between steps */
    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    byte[] next(long seconds) throws InterruptedException {
        return jobs.poll(seconds, TimeUnit.SECONDS);
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
