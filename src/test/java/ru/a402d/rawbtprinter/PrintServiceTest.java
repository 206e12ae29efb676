/*
 * Robolectric tests that send print jobs to JalviViaPrintService and check the bytes that reach a
 * LanPrinter test printer. A job reaches the service as JSON through the bound AIDL interface or
 * through an Intent to onStartCommand. The test then runs the main looper in await until the
 * registered ICallback has logged enough outcomes in events. setUp makes the LanPrinter current
 * before the service is created. Most later tests switch printer by inserting a printer row and
 * making it the default through db, so the service picks that printer for the next job.
 */
package ru.a402d.rawbtprinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import jalvivia.api.JalviviaApiHelper;
import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.command.CommandImageInBase64;
import jalvivia.sdk.ICallback;
import jalvivia.sdk.IJalviViaPrintService;
import jalvivia.sdk.JalviviaPrintJob;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.dao.PrintersModel;

/** Jobs through the print service, as other apps and the app's screens send them */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintServiceTest {

    private LanPrinter printer;
    private JalviViaPrintService service;
    /**
     * Only terminal outcomes land here, as "success id", "error id message" or "cancel id". The
     * list is concurrent, so the service's threads can append while the test thread reads and
     * polls its size without locking.
     */
    private final List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static <T> T db(Callable<T> work) throws Exception {
        // Room refuses the main thread (the test's thread under Robolectric); the serial executor
        // runs this after the app's own start-up seeding of the printers
        FutureTask<T> task = new FutureTask<>(work);
        // task.get blocks the test thread until the work has run and returns its value; an
        // exception thrown inside the work surfaces here as an ExecutionException.
        AsyncTask.SERIAL_EXECUTOR.execute(task);
        return task.get();
    }

    @Before
    public void setUp() throws Exception {
        printer = new LanPrinter();
        printer.makeCurrent();
        service = Robolectric.buildService(JalviViaPrintService.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
    }

    private IJalviViaPrintService bind() throws Exception {
        // The binder comes straight from onBind in the same process, so asInterface hands back the
        // service's own stub and no IPC takes place.
        IJalviViaPrintService svc = IJalviViaPrintService.Stub.asInterface(service.onBind(JalviviaApiHelper.createExplicitIntent()));
        // Each call registers another callback. Tests call bind at most once, so each outcome is
        // logged once.
        svc.registerCallback(new ICallback.Stub() {
            @Override public void onPrintSuccess(String id) { events.add("success " + id); }
            @Override public void onPrintError(String id, String error) { events.add("error " + id + " " + error); }
            @Override public void onPrintCancel(String id) { events.add("cancel " + id); }
            // Progress is ignored so that events.size() counts finished jobs only, which is what
            // await compares against.
            @Override public void onProgress(String id, float progress) { }
        });
        return svc;
    }

    /** Runs the service's messages (and its 5 s pauses) until the callback hears of n jobs */
    private void await(int n) throws InterruptedException {
        // At most 400 rounds of 100 ms of looper time plus 25 ms of real sleep, about 40 s virtual
        // and 10 s real. It returns early once n events exist, and it does not fail on timeout;
        // the following events.get or assertion does.
        for (int i = 0; i < 400 && events.size() < n; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    private static JalviviaPrintJob textAndImageJob() {
        // 64 by 16 dots, white, with the left 32 dots filled black. Each packed row therefore
        // starts with 4 bytes of 0xFF (32 / 8), which is what the tests look for.
        Bitmap image = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        new Canvas(image).drawRect(0, 0, 32, 16, black);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        AttributesImage attributes = new AttributesImage(0);
        // With no scaling and left alignment, the 64-dot image keeps its size at the left edge of
        // a 384-dot band, so its black bytes are the first 4 of each 48-byte row.
        attributes.setDoScale(false);
        attributes.setAlignment("left");

        JalviviaPrintJob job = new JalviviaPrintJob();
        job.println("Привет");
        job.add(new CommandImageInBase64(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), attributes));
        return job;
    }

    /**
     * Naive search for the first occurrence of part at or after from, or -1. Tests compare the
     * result with 0 or with an earlier offset to check both presence and order.
     */
    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i + part.length <= data.length; i++) {
            boolean same = true;
            for (int j = 0; j < part.length && same; j++) same = data[i + j] == part[j];
            if (same) return i;
        }
        return -1;
    }

    @Test
    public void jsonJobThroughTheBoundServiceArrivesAsEscPos() throws Exception {
        JalviviaPrintJob job = textAndImageJob();
        bind().printJalviviaPrintJob(job.GSON());
        await(1);
        byte[] out = printer.next(10);
        assertNotNull("nothing reached the printer", out);
        assertEquals("success " + job.getIdJob(), events.get(0));

        // ESC @ must be the very first two bytes of the output.
        assertEquals(0, indexOf(out, new byte[]{27, '@'}, 0));
        int text = indexOf(out, "Привет\n".getBytes("Cp866"), 0);
        // If ESC t 17 is absent, indexOf gives -1 and any found text passes; if the text is
        // absent, text is -1 and the check fails.
        assertTrue("the text in code page 866, after ESC t 17", text > indexOf(out, new byte[]{27, 't', 17}, 0));
        // the image: a GS v 0 band 384 dots (48 bytes) wide, 16 rows, its left half black
        int image = indexOf(out, new byte[]{29, 'v', '0', 0, 48, 0, 16, 0}, text);
        assertTrue("no raster image after the text", image > 0);
        // out[image + 8] is the first data byte after the 8-byte header. Bytes 0 to 3 of the first
        // row are 0xFF (32 black dots) and byte 4 is white.
        assertEquals((byte) 0xFF, out[image + 8]);
        assertEquals((byte) 0xFF, out[image + 8 + 3]);
        assertEquals(0, out[image + 8 + 4]);
        // unpaid: the free-version note (a line of '*' and the notice as images) before feed and cut
        int note = indexOf(out, "********************************".getBytes(), image);
        assertTrue("no free-version note", note > image);
        int feed = indexOf(out, new byte[]{27, 'd', 3}, note);
        assertTrue("no feed after the note", feed > note);
        // The cut must be the last three bytes, after the feed.
        assertArrayEquals(new byte[]{29, 'V', 0}, java.util.Arrays.copyOfRange(out, out.length - 3, out.length));
    }

    @Test
    public void jobIntentPrintsTheSameWay() throws Exception {
        bind();
        JalviviaPrintJob job = new JalviviaPrintJob();
        job.println("Hello");
        Intent intent = new Intent("jalvivia.action.PRINT").putExtra("jalvivia.action.extra.JOB_JSON", job.GSON());
        // Start id 1 is passed directly, as the system would when delivering a startService
        // intent.
        service.onStartCommand(intent, 0, 1);
        await(1);
        byte[] out = printer.next(10);
        assertNotNull(out);
        // The strict > 0 means the text is preceded by at least the initialisation bytes.
        assertTrue(indexOf(out, "Hello\n".getBytes(), 0) > 0);
        assertEquals("success " + job.getIdJob(), events.get(0));
    }

    @Test
    public void oldStringFormatIsPrintedOnTheCurrentPrinter() throws Exception {
        bind();
        // The old action carries URL-encoded text; "%20" must come out as a space in "Hello
        // world".
        Intent intent = new Intent("ru.a402d.rawbtprinter.action.PRINT_JALVIVIA").putExtra("ru.a402d.rawbtprinter.extra.DATA", "Hello%20world");
        service.onStartCommand(intent, 0, 1);
        await(1);
        byte[] out = printer.next(10);
        assertNotNull(out);
        assertTrue(indexOf(out, "Hello world\n".getBytes(), 0) > 0);
        assertTrue(events.get(0), events.get(0).startsWith("success"));
    }

    @Test
    public void refusedPortEndsInTheErrorCallback() throws Exception {
        int port = printer.socket.getLocalPort();
        // Closing the test printer before the job is sent makes the connection fail, so the
        // service must report an error rather than success.
        printer.close();
        IJalviViaPrintService svc = bind();
        JalviviaPrintJob job = new JalviviaPrintJob();
        job.println("Hello");
        svc.printJalviviaPrintJob(job.GSON());
        await(1);
        assertTrue(events.get(0), events.get(0).startsWith("error " + job.getIdJob()));
        // Either the address or the word "refused" in the message counts, since the exact wording
        // of the connection error may vary.
        assertTrue(events.get(0), events.get(0).contains("127.0.0.1") || events.get(0).toLowerCase().contains("refused"));
    }

    @Test
    public void unknownPrinterEndsInTheErrorCallback() throws Exception {
        IJalviViaPrintService svc = bind();
        JalviviaPrintJob job = new JalviviaPrintJob();
        job.setPrinter("nobody");
        job.println("Hello");
        svc.printJalviviaPrintJob(job.GSON());
        await(1);
        // The exact message is part of the contract: "Printer not found: " followed by the
        // requested name.
        assertEquals("error " + job.getIdJob() + " Printer not found: nobody", events.get(0));
        // Nothing may be written to the current printer when the named one is missing.
        assertNull(printer.next(1));
    }

    @Test
    public void queuedJobsPrintInTurnAndCancelEmptiesTheQueue() throws Exception {
        IJalviViaPrintService svc = bind();
        JalviviaPrintJob first = new JalviviaPrintJob();
        first.println("first");
        JalviviaPrintJob second = new JalviviaPrintJob();
        second.println("second");
        svc.printJalviviaPrintJob(first.GSON());
        svc.printJalviviaPrintJob(second.GSON());
        // Both jobs were queued before either finished, so the callback order shows they ran in
        // submission order.
        await(2);
        assertEquals("success " + first.getIdJob(), events.get(0));
        assertEquals("success " + second.getIdJob(), events.get(1));
        // Each next returns one job's bytes, so the first call must hold "first" and the second
        // "second".
        assertTrue(indexOf(printer.next(5), "first".getBytes(), 0) > 0);
        assertTrue(indexOf(printer.next(5), "second".getBytes(), 0) > 0);

        // a queued job is dropped by a cancel, and reported as cancelled
        events.clear();
        JalviviaPrintJob third = new JalviviaPrintJob();
        third.println("third");
        service.onStartCommand(new Intent("jalvivia.action.PRINT").putExtra("jalvivia.action.extra.JOB_JSON", third.GSON()), 0, 2);
        // The cancel comes right after onStartCommand, before the looper has run, so "third" is
        // still waiting in the queue when it is dropped.
        JalviViaPrintService.cancelAction(service);
        await(1);
        assertEquals("cancel " + third.getIdJob(), events.get(0));
    }

    @Test
    public void aJobSentSoonAfterTheLastOneEndedIsPrintedBeforeTheServiceStops() throws Exception {
        IJalviViaPrintService svc = bind();
        JalviviaPrintJob first = new JalviviaPrintJob();
        first.println("first");
        svc.printJalviviaPrintJob(first.GSON());
        await(1);
        while (JalviViaPrintService.isPrint.get()) Thread.sleep(10);
        Thread.sleep(200);
        // the end of the first job asked for a stop in 3 s; the second waits the 5 s between jobs
        JalviviaPrintJob second = new JalviviaPrintJob();
        second.println("second");
        svc.printJalviviaPrintJob(second.GSON());
        // 4 s of looper time is past the 3 s stop requested after the first job but short of the 5
        // s pause before the second. The service must not have stopped itself at this point.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        // The stop state is captured before await, which would run the looper further and could
        // let a later stop happen.
        boolean stopped = org.robolectric.Shadows.shadowOf(service).isStoppedBySelf();
        await(2);
        assertFalse("stopped with a job queued", stopped);
        assertEquals("success " + second.getIdJob(), events.get(1));
    }

    @Test
    public void destroyShutsDownTheServiceThreads() throws Exception {
        service.onDestroy();
        for (String name : new String[]{"executorPrint", "executorNotify"}) {
            // The executors are private fields of the SDK base class, so they are read by
            // reflection to check that onDestroy shut both down.
            java.lang.reflect.Field field = jalvivia.sdk.AbstractJalviViaPrintService.class.getDeclaredField(name);
            field.setAccessible(true);
            assertTrue(name, ((java.util.concurrent.ExecutorService) field.get(service)).isShutdown());
        }
    }

    @Test
    public void virtualPrinterWritesThePrnAndAsksForThePreview() throws Exception {
        IJalviViaPrintService svc = bind();
        JalviviaPrintJob job = new JalviviaPrintJob();
        job.setPrinter("virtual");
        job.println("Hello");
        svc.printJalviviaPrintJob(job.GSON());
        await(1);
        assertEquals("success " + job.getIdJob(), events.get(0));
        // The virtual printer writes the job to this fixed file in the cache's "share" directory
        // instead of a socket.
        File prn = new File(new File(service.getCacheDir(), "share"), "jalvivia_temp_prn.prn");
        byte[] out = Files.readAllBytes(prn.toPath());
        assertTrue(indexOf(out, "Hello\n".getBytes(), 0) >= 0);
        boolean preview = false;
        for (Intent i : org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The preview request must have been broadcast at least once; the loop ORs over every
            // recorded broadcast.
            preview |= "jalvivia.sdk.emulator.new_preview".equals(i.getAction());
        }
        assertTrue("no new_preview broadcast", preview);
    }

    /** The text and image job printed on a network printer of another profile class; what reached it */
    private byte[] printAs(IJalviViaPrintService svc, String profileClass, int dpi) throws Exception {
        return printAs(svc, profileClass, dpi, p -> { });
    }

    private byte[] printAs(IJalviViaPrintService svc, String profileClass, int dpi, java.util.function.Consumer<PrinterEntity> row) throws Exception {
        // Cleared so that events.get(0) belongs to this job and not to an earlier printAs call.
        events.clear();
        PrinterEntity p = printer.profile(profileClass);
        p.setProfileClass(profileClass);
        p.setDensity(dpi);
        // The hook lets a caller change more columns of the row before it is inserted.
        row.accept(p);
        PrintersModel printers = RawPrinterApp.getDatabase().printersModel();
        db(() -> {
            // insert returns the new row id, which setDefault then makes the current printer. Both
            // run on the serial executor because Room refuses the main thread.
            printers.setDefault((int) printers.insert(p));
            return null;
        });
        svc.printJalviviaPrintJob(textAndImageJob().GSON());
        await(1);
        assertTrue(events.get(0), events.get(0).startsWith("success"));
        byte[] out = printer.next(10);
        assertNotNull(out);
        return out;
    }

    /** The job's image as 16 raster rows of 48 bytes, its left 32 dots black: as bits (inverted when 1 is white) or as hex */
    private static byte[] imageRows(boolean inverted, boolean hex) {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        // i % 48 < 4 marks the first 4 bytes of each 48-byte row. XOR with inverted via != turns
        // 0xFF/0 into 0/0xFF for languages where a set bit is white; 16 * 48 = 768 bytes in all.
        for (int i = 0; i < 16 * 48; i++) rows.write((i % 48 < 4) != inverted ? 0xFF : 0);
        return hex ? jalvivia.sdk.utils.JalviviaHelper.bytesToHex(rows.toByteArray(), rows.size()).getBytes() : rows.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    @Test
    public void labelPrintersGetTheImageAsTheirLanguagesGraphics() throws Exception {
        IJalviViaPrintService svc = bind();
        byte[] cpcl = printAs(svc, "cpcl", 203);
        // CPCL's EG takes the width in bytes (48) and height in rows (16), then the rows in hex.
        assertTrue(indexOf(cpcl, concat("! 0 200 200 16 1\r\nEG 48 16 0 0 ".getBytes(), imageRows(false, true), "\r\nPRINT\r\n".getBytes()), 0) > 0);
        // EPL's GW and TSPL's BITMAP print the cleared bits
        byte[] epl = printAs(svc, "epl", 203);
        // q384 sets the label width to 384 dots; GW0,0,48,16 places 48 bytes by 16 rows at the
        // origin, with the bits inverted.
        assertTrue(indexOf(epl, concat("\nN\nQ0,0\nq384\nGW0,0,48,16,".getBytes(), imageRows(true, false), "\nP\n".getBytes()), 0) > 0);
        // A 1-byte, 1-row graphic at y = 31 filled with 0xFF, which is white because EPL prints
        // the cleared bits.
        assertTrue("a white feed label", indexOf(epl, new byte[]{'G', 'W', '0', ',', '3', '1', ',', '1', ',', '1', ',', (byte) 0xFF}, 0) > 0);
        byte[] zpl = printAs(svc, "zpl", 203);
        // ^GFA,768,768,48: 768 total bytes (16 × 48), 768 bytes of field data, 48 bytes per row;
        // ^PW384 and ^LL16 match the image.
        assertTrue(indexOf(zpl, concat("^XA^PW384^LL16^FO0,0^GFA,768,768,48,".getBytes(), imageRows(false, true), "^FS^XZ\r\n".getBytes()), 0) > 0);
        byte[] tspl = printAs(svc, "tspl", 203);
        // 384 dots at 8 dots per mm (203 dpi) gives 48.0 mm, and 16 rows gives 2.0 mm; BITMAP
        // takes 48 bytes by 16 rows with mode 0.
        assertTrue(indexOf(tspl, concat("SIZE 48.0 mm,2.0 mm\r\nGAP 0 mm,0 mm\r\nCLS\r\nBITMAP 0,0,48,16,0,".getBytes(), imageRows(true, false), "\r\nPRINT 1\r\n".getBytes()), 0) > 0);
    }

    @Test
    public void paperangGetsTheImageInItsPackets() throws Exception {
        byte[] out = printAs(bind(), "paperang", 203);
        // print data: 0x02, command 0, index 0, length 768, the rows, CRC32, 0x03
        int image = indexOf(out, concat(new byte[]{2, 0, 0, 0, 3}, imageRows(false, false)), 0);
        assertTrue(image > 0);
        // Offset 5 skips the header and 768 the rows; 4 more bytes of CRC32 lead to the closing
        // 0x03.
        assertEquals(3, out[image + 5 + 768 + 4]);
    }

    /** The heights of a stream of GS v 0 bands 48 bytes wide, each followed by a GS r 1 status request when asked */
    private static List<Integer> bands(byte[] out, int from, int to, boolean statusRequests, List<byte[]> data) {
        List<Integer> heights = new java.util.ArrayList<>();
        for (int i = from; i < to; ) {
            assertArrayEquals("band at " + i, new byte[]{29, 'v', '0', 0, 48, 0}, java.util.Arrays.copyOfRange(out, i, i + 6));
            // Height is little-endian: low byte plus 256 × high byte. A band must be 1 to 48 rows,
            // so taller images are split.
            int h = (out[i + 6] & 0xFF) + 256 * (out[i + 7] & 0xFF);
            assertTrue(h >= 1 && h <= 48);
            heights.add(h);
            data.add(java.util.Arrays.copyOfRange(out, i + 8, i + 8 + 48 * h));
            // Skips the 8-byte header and 48 × h data bytes to the next band. The loop requires
            // the range to hold only bands, so any other byte fails the header assertion.
            i += 8 + 48 * h;
            if (statusRequests) {
                assertArrayEquals(new byte[]{29, 'r', '1'}, java.util.Arrays.copyOfRange(out, i, i + 3));
                i += 3;
            }
        }
        return heights;
    }

    @Test
    public void rasterPrintersGetTheJobAndRawEscPosAsGsV0Bands() throws Exception {
        IJalviViaPrintService svc = bind();
        // a cat printer row asking for the status (abs mode 1) after each band
        byte[] out = printAs(svc, "cat_printer", 203, p -> p.setAbs_mode(1));
        List<byte[]> data = new java.util.ArrayList<>();
        // Bands must cover the whole output from start to end, with no other commands between
        // them.
        List<Integer> heights = bands(out, 0, out.length, true, data);
        assertTrue("the image as one band", data.stream().anyMatch(d -> java.util.Arrays.equals(d, imageRows(false, false))));
        // the feed of 3 lines after the job: 96 white rows in two full bands
        assertEquals(List.of(48, 48), heights.subList(heights.size() - 2, heights.size()));

        // raw ESC/POS (a GS v 0 image 32 dots wide, 8 rows) goes through the emulator and is printed as a band as wide as the paper
        PrinterEntity p = printer.profile("esc_gs_v_0");
        p.setProfileClass("esc_gs_v_0");
        p.setSkipLinesAfterJob(0);
        db(() -> {
            RawPrinterApp.getDatabase().printersModel().setDefault((int) RawPrinterApp.getDatabase().printersModel().insert(p));
            return null;
        });
        events.clear();
        byte[] raster = new byte[40];
        // Header for 4 bytes wide (32 dots) and 8 rows; the 32 data bytes after it are all 0xFF.
        System.arraycopy(new byte[]{29, 'v', '0', 0, 4, 0, 8, 0}, 0, raster, 0, 8);
        java.util.Arrays.fill(raster, 8, 40, (byte) 0xFF);
        JalviviaPrintJob raw = new JalviviaPrintJob();
        raw.sendBytes(Base64.encodeToString(raster, Base64.NO_WRAP));
        svc.printJalviviaPrintJob(raw.GSON());
        await(1);
        assertEquals("success " + raw.getIdJob(), events.get(0));
        out = printer.next(10);
        data.clear();
        // Still 8 rows, but now 48 bytes wide: the 4 black bytes at the left and white padding to
        // 384 dots.
        assertEquals(8, (int) bands(out, 0, out.length, false, data).get(0));
        for (int k = 0; k < 8 * 48; k++) assertEquals(k % 48 < 4 ? (byte) 0xFF : 0, data.get(0)[k]);
    }

    @Test
    public void periPageFramesTheBandsWithItsResetFeedAndEnd() throws Exception {
        byte[] out = printAs(bind(), "peripage", 203);
        // A 16-byte header begins the output: 0x10 0xFF 0xFE 0x01 and twelve zeros.
        assertArrayEquals(new byte[]{0x10, (byte) 0xFF, (byte) 0xFE, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, java.util.Arrays.copyOf(out, 16));
        // then the bands, and the feed of 3 lines as ESC J 72 dots before the end of the job
        List<byte[]> data = new java.util.ArrayList<>();
        // The bands run from byte 16 up to the 7 bytes of feed and end marker.
        bands(out, 16, out.length - 7, false, data);
        assertTrue(data.stream().anyMatch(d -> java.util.Arrays.equals(d, imageRows(false, false))));
        assertArrayEquals(new byte[]{27, 'J', 72, 0x10, (byte) 0xFF, (byte) 0xFE, 0x45}, java.util.Arrays.copyOfRange(out, out.length - 7, out.length));
    }

    @Test
    public void dothanTechGetsEachRowAsAPacket() throws Exception {
        byte[] out = printAs(bind(), "dothantech", 203);
        // packets 0x1F, function, length, data, 0x88: start, the width in bytes, then a print-data packet a row
        assertEquals(0, indexOf(out, new byte[]{0x1F, 0x20, 0, (byte) 0x88}, 0));
        assertEquals("the next packet follows the end", 0x1F, out[4]);
        // Function 0x27 carries one byte, 48, the row width in bytes.
        int width = indexOf(out, new byte[]{0x1F, 0x27, 48, (byte) 0x88}, 0);
        assertTrue(width > 0);
        // the image's rows: the 4 black bytes, the white ones cropped
        byte[] row = {0x1F, 0x21, 4, -1, -1, -1, -1, (byte) 0x88};
        // 16 identical 8-byte packets in a row, 128 bytes, one for each image row, searched after
        // the width packet.
        byte[] image = new byte[16 * row.length];
        for (int k = 0; k < 16; k++) System.arraycopy(row, 0, image, k * row.length, row.length);
        assertTrue(indexOf(out, image, width) > width);
        assertTrue("a white row is one 0 byte", indexOf(out, new byte[]{0x1F, 0x21, 1, 0, (byte) 0x88}, 0) > 0);
        // A final packet with function 0x28 and no data ends the output.
        assertArrayEquals(new byte[]{0x1F, 0x28, 0, (byte) 0x88}, java.util.Arrays.copyOfRange(out, out.length - 4, out.length));
    }

    @Test
    public void dothanTechRepliesOf128BytesAndMoreAreRead() {
        // the device name (128 bytes), the same name in the two-byte length form (200), then the dpi
        byte[] replies = new byte[3 + 128 + 1 + 4 + 200 + 1 + 5];
        // 0x80 as the length byte means 128 bytes of data at offsets 3 to 130, then 0x88 at 131.
        System.arraycopy(new byte[]{0x1F, 0x79, (byte) 0x80}, 0, replies, 0, 3);
        replies[131] = (byte) 0x88;
        // The second packet starts at 132 with a 4-byte header (0xC0 and 200), holds data at 136
        // to 335, and ends with 0x88 at 336.
        System.arraycopy(new byte[]{0x1F, 0x79, (byte) 0xC0, (byte) 200}, 0, replies, 132, 4);
        replies[336] = (byte) 0x88;
        // The last packet at 337 to 341 carries one byte, 203.
        System.arraycopy(new byte[]{0x1F, 0x71, 1, (byte) 203, (byte) 0x88}, 0, replies, 337, 5);
        // All three packets must be consumed, so parseResponse is expected to return an empty
        // result.
        assertTrue(jalvivia.sdk.drivers.DothanTechDriver.parseResponse(replies).isEmpty());
    }

    @Test
    public void aidlPrinterWithoutItsVendorServiceEndsInTheErrorCallback() throws Exception {
        IJalviViaPrintService svc = bind();
        PrinterEntity p = printer.profile("aidl_printer");
        // Protocol 4 with this profile class makes the printer a vendor AIDL service, which is not
        // present under Robolectric.
        p.setProtocol(4);
        p.setProfileClass("DRIVER_AIDL_WOYOU_JIUIV5");
        db(() -> {
            RawPrinterApp.getDatabase().printersModel().setDefault((int) RawPrinterApp.getDatabase().printersModel().insert(p));
            return null;
        });
        JalviviaPrintJob job = textAndImageJob();
        svc.printJalviviaPrintJob(job.GSON());
        await(1);
        // The job must end in the error callback with exactly " not binding" after the id, rather
        // than hang or report success.
        assertEquals("error " + job.getIdJob() + " not binding", events.get(0));
    }
}
