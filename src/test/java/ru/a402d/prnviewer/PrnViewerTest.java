/*
 * Robolectric tests of ViewActivity, run with native graphics so bitmaps are really drawn. They
 * cover the preview, log and hex dump the viewer makes from a .prn of ESC/POS commands, its
 * errors, and the printers that hand jobs to it. Helpers open the viewer with a send or view
 * intent and poll until its progress bar goes, then read the preview bitmap and text views. print
 * drives JalviViaPrintService with a JSON job and polls the broadcasts until the expected one
 * appears. b and black are shared with EscPosEmulatorTest.
 */
package ru.a402d.prnviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jalvivia.sdk.emulator.escpos.EscPosEmulatorTest.ESC;
import static jalvivia.sdk.emulator.escpos.EscPosEmulatorTest.GS;
import static jalvivia.sdk.emulator.escpos.EscPosEmulatorTest.LF;
import static jalvivia.sdk.emulator.escpos.EscPosEmulatorTest.b;
import static jalvivia.sdk.emulator.escpos.EscPosEmulatorTest.black;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import jalvivia.sdk.JalviviaPrintJob;
import ru.a402d.rawbtprinter.JalviViaPrintService;
import ru.a402d.rawbtprinter.R;

/** The PRN viewer's preview, the virtual printer that opens it and the "save into gallery" printer */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrnViewerTest {

    final Context app = RuntimeEnvironment.getApplication();

    /** Waits for the app's start-up seeding of the printers (virtual, save_into_gallery) */
    static void seeded() throws Exception {
        // An empty task: the serial executor runs tasks one at a time in order, so get returns
        // only after everything queued earlier has run.
        FutureTask<Void> task = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(task);
        task.get();
    }

    /** Opens the viewer as Android does for this intent and waits for its preview */
    ViewActivity open(Intent intent) throws Exception {
        seeded();
        ViewActivity viewer = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
        View progress = viewer.findViewById(R.id.task_progress_bar);
        // The bar stays visible while the file is handled. It is polled up to 400 × 25 ms, with
        // the looper run between so the result can be posted.
        for (int i = 0; i < 400 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return viewer;
    }

    static Bitmap preview(ViewActivity viewer) {
        Drawable picture = ((ImageView) viewer.findViewById(R.id.photo_view)).getDrawable();
        // Null when the viewer drew nothing, as for an empty or missing file.
        return picture == null ? null : ((BitmapDrawable) picture).getBitmap();
    }

    static String text(ViewActivity viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    static Intent send(Uri prn) {
        // The form other apps use to share a file, with the file passed as EXTRA_STREAM.
        return new Intent(Intent.ACTION_SEND).setType("application/octet-stream").putExtra(Intent.EXTRA_STREAM, prn);
    }

    Uri prnFile(byte[] data) throws Exception {
        File file = new File(app.getCacheDir(), "test.prn");
        Files.write(file.toPath(), data);
        return Uri.fromFile(file);
    }

    /** Prints a job on the service, as other apps do, and runs the looper until the job is done */
    void print(String printer, String text, String broadcast) throws Exception {
        seeded();
        JalviViaPrintService service = Robolectric.buildService(JalviViaPrintService.class).create().get();
        JalviviaPrintJob job = new JalviviaPrintJob();
        job.setPrinter(printer);
        job.println(text);
        // job.GSON gives the JSON form of the job, sent in the JOB_JSON extra.
        service.onStartCommand(new Intent("jalvivia.action.PRINT").putExtra("jalvivia.action.extra.JOB_JSON", job.GSON()), 0, 1);
        for (int i = 0; i < 400; i++) {
            // Each round advances the main looper by 100 ms of posted work, then scans every
            // broadcast sent so far for the expected action.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
                if (broadcast.equals(sent.getAction())) {
                    // the app's receiver runs on the main looper once the print thread has posted it
                    for (int j = 0; j < 20; j++) {
                        Thread.sleep(25);
                        ShadowLooper.idleMainLooper();
                    }
                    return;
                }
            // If the expected broadcast never comes, the method returns after 400 rounds and the
            // test's own checks fail.
            Thread.sleep(25);
        }
    }

    @Test
    public void prnShowsTheDrawnReceiptTheHexAndTheLog() throws Exception {
        // The job: initialize, code page 17, a plain, a bold and an underlined line, a 16 × 8 dot
        // raster image, a barcode of 1234 that is 60 dots high, a QR code of module size 4, and a
        // cut.
        ViewActivity viewer = open(send(prnFile(b(ESC, '@', ESC, 't', 17, "Привет", LF,
                ESC, 'E', 1, "Bold", ESC, 'E', 0, LF,
                ESC, '-', 1, "Under", ESC, '-', 0, LF,
                GS, 'v', '0', 0, 2, 0, 8, 0, new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
                GS, 'h', 60, GS, 'k', 73, 4, "1234",
                GS, '(', 'k', 3, 0, '1', 'C', 4,
                GS, '(', 'k', 8, 0, '1', 'P', '0', "RawBT",
                GS, '(', 'k', 3, 0, '1', 'Q', '0',
                GS, 'V', 'A', 0))));
        Bitmap frame = preview(viewer);
        assertNotNull(frame);
        // the frame: the paper 48 dots from the left, below 5 lines of top margin when there are cuts
        int x = 48, y = 168;
        // The paper is 384 dots wide with a 48-dot margin on each side: 48 + 384 + 48 = 480.
        assertEquals(384 + 96, frame.getWidth());
        // The first line, 32 dots high, has ink only in its first 72 dots and none across the rest
        // of the paper.
        assertTrue(black(frame, x, y, x + 72, y + 32) > 100);
        assertEquals(0, black(frame, x + 72, y, x + 384, y + 32));
        // The bold line below must have more than half as much ink as the plain line over the same
        // 48 dots.
        assertTrue(black(frame, x, y + 32, x + 48, y + 64) > black(frame, x, y, x + 48, y + 32) / 2);
        // y + 95 is the last row of the third line, where the underline lies.
        assertTrue(frame.getPixel(x + 30, y + 95) != Color.WHITE);
        // The raster image is 2 bytes × 8 rows with every bit set: 16 × 8 = 128 dots, all inside
        // its box and none to the right.
        assertEquals(16 * 8, black(frame, x, y + 96, x + 16, y + 104));
        assertEquals(0, black(frame, x + 16, y + 96, x + 384, y + 104));
        assertTrue(black(frame, x, y + 104, x + 384, y + 164) > 60 * 50); // the barcode, 60 dots high
        assertTrue(black(frame, x, y + 164, x + 84, y + 248) > 84 * 30); // the QR code, 21 modules of 4 dots
        assertEquals(0, black(frame, x, y + 248, x + 384, y + 348)); // the feed to the cutter
        // The height is 168 above the paper, 348 dots of printed content and feed, and a 48-dot
        // bottom margin, 564 in all.
        assertEquals(y + 348 + 48, frame.getHeight());
        // the cut, drawn 100 dots above the paper's end
        assertEquals(0xFF0000FF, frame.getPixel(8, y + 348 - 102));

        String log = text(viewer, R.id.log_view), hex = text(viewer, R.id.hex_view);
        // The log has one line per command, giving the code page's name and the QR size, 21
        // modules × 4 = 84 dots.
        assertTrue(log, log.contains("|ESC t n:17 - Select character code table cp866\n"));
        assertTrue(log, log.contains("|GS(k QrCode:fn=181-Print 84 x 84 : RawBT\n"));
        // Each hex row holds a six-digit offset, eight bytes in hex, then their characters, with
        // ESC shown as * and other unprintable bytes as dots.
        assertTrue(hex, hex.startsWith("000000|1B 40 1B 74 11 8F E0 A8 |*@*t...."));
        // unpaid: every second line of both tabs is the free-version notice
        String[] lines = log.split("\n");
        // Odd-numbered lines, counting from zero, must be the notice, and even-numbered ones must
        // not.
        for (int i = 0; i < lines.length; i++)
            assertEquals(lines[i], i % 2 == 1, lines[i].endsWith("|* Buy license for full access *"));
        lines = hex.split("\n");
        for (int i = 0; i < lines.length; i++)
            assertEquals(lines[i], i % 2 == 1, lines[i].endsWith("|You are using the free version"));

        // the Hex tab shows the hex dump
        ((TabLayout) viewer.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 swaps the picture for the hex dump.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.tab_hex_view).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.photo_view).getVisibility());
        // Print sends the .prn to the print service again
        viewer.findViewById(R.id.btnPrnPrint).performClick();
        Intent job = null;
        // The started service is polled for up to 100 × 25 ms.
        for (int i = 0; i < 100 && job == null; i++) {
            Thread.sleep(25);
            job = Shadows.shadowOf(viewer).getNextStartedService();
        }
        assertTrue(job.getStringExtra("jalvivia.action.extra.JOB_JSON").contains("test.prn"));

        // the hex of a file's last line: only the bytes left
        hex = text(open(send(prnFile(b(GS, 'V', 'A', 0)))), R.id.hex_view);
        // The last row is not padded: only the four bytes left follow the offset.
        assertTrue(hex, hex.startsWith("000000|1D 56 41 00 |"));
    }

    @Test
    public void emptyOrUnreadableFileShowsItsError() throws Exception {
        ViewActivity viewer = open(send(prnFile(new byte[0])));
        assertNull(preview(viewer));
        // An empty file still logs its received byte count of 0.
        assertTrue(text(viewer, R.id.log_view).contains("|Received bytes:0\n"));

        // A view intent for a file that was never written: opening fails and the error goes to the
        // hex tab.
        viewer = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(app.getCacheDir(), "missing.prn"))));
        assertNull(preview(viewer));
        assertTrue(text(viewer, R.id.hex_view).contains("|[!] Exce "));
    }

    @Test
    public void virtualPrinterOpensTheViewerWithTheJob() throws Exception {
        // Waits for the virtual printer's broadcast; the viewer it starts is checked next.
        print("virtual", "Hello", "jalvivia.sdk.emulator.new_preview");
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Resolved through the package manager, since the intent may not name its component.
        assertEquals(ViewActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Uri prn = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The job is written to a fixed file in the cache's share folder.
        assertEquals(new File(new File(app.getCacheDir(), "share"), "jalvivia_temp_prn.prn").getPath(), prn.getPath());

        Bitmap frame = preview(open(intent));
        // This preview puts Hello where the receipt above had its first line: the paper's left
        // edge at 48 and the first line at 168.
        assertTrue(black(frame, 48, 168, 48 + 60, 168 + 32) > 50); // "Hello"
    }

    @Test
    public void saveIntoGalleryPrinterSavesThePng() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The shadow resolver numbers inserted rows from 1, so the first insert's Uri ends in /1,
        // and writes to it are caught in png.
        Shadows.shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), png);

        print("save_into_gallery", "Hello", "jalvivia.sdk.emulator.new_image");
        // The first insert is the image's row; its display name is checked against the toast
        // below.
        ShadowContentResolver.InsertStatement insert = Shadows.shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        String name = insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        assertEquals("image/png", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        Bitmap saved = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        // The saved image is the bare 384-dot paper width without the preview's margins, so Hello
        // starts at 0, 0.
        assertEquals(384, saved.getWidth());
        assertTrue(black(saved, 0, 0, 60, 32) > 50); // "Hello"
        // the app tells the user the name it was saved under
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(name));
    }
}
