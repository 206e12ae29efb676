package ru.a402d.rawbtprinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import jalvivia.p910nd.ConfigActivity;
import jalvivia.p910nd.Service9100;
import jalvivia.p910nd.Settings;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.dao.PrintersModel;
import ru.a402d.rawbtprinter.activity.MainActivity;

/** The network print server (port 9100 and up) in each of its modes, on 127.0.0.1 sockets */
@RunWith(RobolectricTestRunner.class)
public class Server9100Test {

    private final Context app = RuntimeEnvironment.getApplication();
    private LanPrinter printer;
    private JalviViaPrintService printService;
    private Service9100 server;
    private int port;

    @Before
    public void setUp() throws Exception {
        printer = new LanPrinter();
        addPrinter(printer.profile("lan"));
        printService = LanPrinter.bindPrintService();
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Settings settings = new Settings(app);
        settings.setPort(port);
        settings.setPrinter_name("lan");
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.onDestroy();
        printer.close();
    }

    private static void addPrinter(PrinterEntity entity) throws Exception {
        // after the app's own start-up seeding, off the main thread as Room wants
        PrintersModel printers = RawPrinterApp.getDatabase().printersModel();
        FutureTask<Void> task = new FutureTask<>(() -> {
            printers.setDefault((int) printers.insert(entity));
            return null;
        });
        AsyncTask.SERIAL_EXECUTOR.execute(task);
        task.get();
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(25);
    }

    /** The next service the app started of the given class (not a bind's intent), waiting up to 15 s for it */
    private Intent started(String className) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent == null) idle();
            else if (className.equals(intent.getComponent().getClassName()) && (intent.getAction() == null || intent.getExtras() != null)) return intent;
        }
        throw new AssertionError("not started: " + className);
    }

    /** Turns the server on in a mode and starts it as the app does: REBOOT_WIFI, its receiver, the service */
    private void startServer(int mode, boolean bidirectional) throws Exception {
        new Settings(app).setMode(mode);
        app.getSharedPreferences("p910nd_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("SERVICE_9100", true).putBoolean("Bidirectional", bidirectional).commit();
        app.sendBroadcast(new Intent("jalvivia.action.REBOOT_WIFI").setPackage(app.getPackageName()));
        runServer();
    }

    private void runServer() throws Exception {
        server = Robolectric.buildService(Service9100.class, started(Service9100.class.getName())).create().startCommand(0, 1).get();
        idle();
    }

    private void send(byte[] data) throws Exception {
        try (Socket client = new Socket("127.0.0.1", port)) {
            client.getOutputStream().write(data);
        }
    }

    /** The job the server handed to the print service */
    private Intent printIntent() throws InterruptedException {
        return started(JalviViaPrintService.class.getName());
    }

    /** Prints the job the server handed on and returns what reached the printer */
    private byte[] printed(Intent printIntent) throws Exception {
        printService.onStartCommand(printIntent, 0, 1);
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            byte[] out = printer.next(0);
            if (out != null) return out;
            idle();
        }
        throw new AssertionError("nothing printed");
    }

    private static JsonObject command(Intent printIntent) {
        JsonObject job = JsonParser.parseString(printIntent.getStringExtra("jalvivia.action.extra.JOB_JSON")).getAsJsonObject();
        assertEquals("lan", job.get("printer").getAsString());
        return job.getAsJsonArray("commands").get(0).getAsJsonObject();
    }

    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            boolean same = true;
            for (int j = 0; j < part.length && same; j++) same = data[i + j] == part[j];
            if (same) return i;
        }
        return -1;
    }

    @Test
    public void rawBytesFromTheNetworkArePrintedOnceTheHomeScreenStartsTheServer() throws Exception {
        new Settings(app).setMode(1);
        app.getSharedPreferences("p910nd_settings", Context.MODE_PRIVATE).edit().putBoolean("SERVICE_9100", true).commit();
        app.getSharedPreferences("printer_settings", Context.MODE_PRIVATE).edit().putInt("TRANSPORT_TYPE", 2).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        runServer();

        byte[] job = "\u001b!\u0008Raw job over the network\n".getBytes("ISO-8859-1");
        send(job);
        assertTrue("the client's bytes reach the printer as they are", indexOf(printed(printIntent()), job) > 0);
    }

    @Test
    public void bidirectionalModeReturnsThePrintersAnswersToTheClient() throws Exception {
        // a printer that answers a real-time status request (DLE EOT 1) with 0x12
        ServerSocket answering = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread printerThread = new Thread(() -> {
            try (Socket s = answering.accept()) {
                byte[] request = new byte[3];
                s.getInputStream().read(request);
                if (request[0] == 0x10 && request[1] == 0x04) s.getOutputStream().write(0x12);
                s.getInputStream().read();
            } catch (Exception ignored) {
            }
        });
        printerThread.start();
        PrinterEntity entity = printer.profile("lan2");
        entity.setPort(answering.getLocalPort());
        addPrinter(entity);
        new Settings(app).setPrinter_name("lan2");
        startServer(1, true);

        try (Socket client = new Socket("127.0.0.1", port)) {
            client.getOutputStream().write(new byte[]{0x10, 0x04, 0x01});
            InputStream in = client.getInputStream();
            for (int i = 0; i < 400 && in.available() == 0; i++) idle();
            assertEquals(0x12, in.read());
        }
        answering.close();
    }

    @Test
    public void textModeTurnsTheCodePageIntoTextPrintedInThePrintersOwn() throws Exception {
        new Settings(app).setEncode("Cp1251");
        startServer(2, false);
        send("Привет из сети по порту 9100\n".getBytes("Cp1251"));
        Intent print = printIntent();
        assertEquals("txt", command(print).get("contentType").getAsString());
        // the printer's profile prints Russian in code page 866
        assertTrue(indexOf(printed(print), "Привет из сети по порту 9100\n".getBytes("Cp866")) > 0);
    }

    @Test
    public void pdfModeHandsTheDocumentOnAsAPdf() throws Exception {
        startServer(3, false);
        byte[] pdf = "%PDF-1.4\n%\u00e2\u00e3\n1 0 obj << >> endobj\n%%EOF\n".getBytes("ISO-8859-1");
        send(pdf);
        JsonObject command = command(printIntent());
        assertEquals("pdf", command.get("contentType").getAsString());
        assertArrayEquals(pdf, Files.readAllBytes(Paths.get(java.net.URI.create(command.get("uri").getAsString()))));
    }

    @Test
    public void virtualModeAnswersStatusRequestsAndPrintsTheData() throws Exception {
        startServer(4, false);
        byte[] job = "\u0010\u0004\u0001Virtual printer job\n".getBytes("ISO-8859-1");
        try (Socket client = new Socket("127.0.0.1", port)) {
            client.getOutputStream().write(job);
            assertEquals("DLE EOT is answered with the printer's status byte", 0x12, client.getInputStream().read());
        }
        assertTrue(indexOf(printed(printIntent()), "Virtual printer job\n".getBytes()) > 0);
    }

    @Test
    public void configScreenListsThePrintersAndItsSwitchStartsTheServer() throws Exception {
        Intent open = new Intent("jalvivia.p910nd.action.CONFIG");
        assertEquals(ConfigActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        new Settings(app).setPort(9100);
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class, open).setup().get();
        Spinner printers = activity.findViewById(R.id.printerSpinner);
        for (int i = 0; i < 400 && printers.getCount() < 2; i++) idle();
        idle();
        assertTrue(printers.getCount() >= 2);
        assertEquals("lan", ((android.widget.TextView) printers.getSelectedView()).getText().toString());

        activity.findViewById(R.id.radio9100text).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardEncode).getVisibility());
        activity.findViewById(R.id.serviceRun).performClick();
        assertTrue(new Settings(app).isService9100());
        assertEquals(2, new Settings(app).getMode());
        started(Service9100.class.getName());
    }
}
