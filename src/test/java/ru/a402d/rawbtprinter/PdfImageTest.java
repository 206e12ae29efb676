/*
 * Exercises the PDF and image screens of MainActivity end to end against a LanPrinter, decoding
 * the ESC/POS raster the printer receives. setUp commits transport and PDF settings, makes the
 * local printer current, binds the print service and registers the docs content provider. Each
 * test then opens a screen from the home grid with open, feeds a file through choose, triggers
 * printing and reads the job with printed. rasterRows, blackBytes and dots turn the job into
 * 48-byte rows, so page sizes and black areas can be checked in dots; pdf and png build the
 * inputs. ShadowPrintManager captures the adapter handed to the Android print framework.
 */
package ru.a402d.rawbtprinter;

import static ru.a402d.rawbtprinter.LanPrinter.idle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import ru.a402d.rawbtprinter.activity.InstagramActivity;
import ru.a402d.rawbtprinter.activity.MainActivity;

/** The PDF and image screens from the home grid, and an Instagram link, printing on a 127.0.0.1 network printer */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PdfImageTest.ShadowPrintManager.class})
public class PdfImageTest {

    /** The Android print framework's entry: the document adapter the app hands it */
    @Implements(PrintManager.class)
    public static class ShadowPrintManager {
        /**
         * Static, so a test can reach the adapter after the app's own print call has returned.
         */
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            // No print job is created; the framework's side is played by the test calling onWrite.
            return null;
        }
    }

    /** A PDF of 200 x 100 pt pages, each drawn by its content stream (PDF operators, y from the bottom) */
    static String pdf(String... pages) {
        // Pages are numbered from 3: page i is object 3 + 2i and its content stream is 4 + 2i, so
        // two pages give objects 3 to 6.
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.length; i++) {
            kids.append(3 + 2 * i).append(" 0 R ");
            objects.add("<</Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents " + (4 + 2 * i) + " 0 R>>");
            objects.add("<</Length " + pages[i].length() + ">>stream\n" + pages[i] + "\nendstream");
        }
        // Inserting the catalog and the page tree at the front makes list index + 1 equal each
        // object's number, with the catalog as 1 and the page tree as 2.
        objects.add(0, "<</Type /Catalog /Pages 2 0 R>>");
        objects.add(1, "<</Type /Pages /Kids [" + kids + "] /Count " + pages.length + ">>");
        StringBuilder out = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder();
        for (int i = 0; i < objects.size(); i++) {
            // Each xref entry records the byte offset where its object starts. In ISO-8859-1 text
            // one char is one byte, so out.length() is that offset.
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj").append(objects.get(i)).append("endobj\n");
        }
        // The xref count is the number of objects + 1, for the free entry 0. startxref is the
        // length of everything written before the xref keyword.
        return out + "xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n" + xref + "trailer<</Size "
                + (objects.size() + 1) + " /Root 1 0 R>>\nstartxref\n" + out.length() + "\n%%EOF\n";
    }

    // black on the left quarter of page 1 and the left half of page 2
    static final String TWO_PAGES = pdf("0 0 50 100 re f", "0 0 100 100 re f");

    private LanPrinter printer;
    private JalviViaPrintService service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // PDF pages fitted to the paper at their whole width
        settings().putInt("TRANSPORT_TYPE", 1).putString("TRANSPORT_CONNECTING_MAC", "01:02:03:04:05:06")
                .putInt("PDF_WIDTH_TRUNCATED", 1).commit();
        StartTest.newSettings();
        // the network printer is the current one
        printer = new LanPrinter();
        printer.makeCurrent();
        service = LanPrinter.bindPrintService();
        Robolectric.setupContentProvider(TextPrintTest.Docs.class, "docs");
    }

    @After
    public void tearDown() throws Exception {
        // Closing the server socket ends the printer's accept loop.
        printer.close();
    }

    private static android.content.SharedPreferences.Editor settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("printer_settings", Context.MODE_PRIVATE).edit();
    }

    // Opens the home screen, idles 300 ms, presses a grid button and idles a second while the
    // chosen screen loads.
    private void open(int homeButton) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(300);
        activity.findViewById(homeButton).performClick();
        idle(1000);
    }

    /** Chooses content://docs/NAME, holding these bytes, with the screen's select button */
    private void choose(int selectButton, String name, byte[] content) throws Exception {
        // The bytes are written under the activity's cache directory before the screen asks for
        // the document.
        Files.write(new File(activity.getCacheDir(), name).toPath(), content);
        activity.findViewById(selectButton).performClick();
        // The select button starts an activity for a result, and its intent is needed to route the
        // reply back.
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        // Pausing and resuming around receiveResult follows the lifecycle of returning from
        // another activity.
        controller.pause();
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/" + name)));
        controller.resume();
        idle(1500);
    }

    // A width x height PNG, white with a black band over its first blackWidth columns.
    static byte[] png(int width, int height, int blackWidth) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        new Canvas(image).drawRect(0, 0, blackWidth, height, black);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private byte[] printed() throws InterruptedException {
        // Polls the printer for up to 150 rounds of idle(100), each advancing the main looper 100
        // ms and sleeping 20 ms, and returns null if no job came.
        for (int i = 0; i < 150; i++) {
            idle(100);
            byte[] job = printer.jobs.poll();
            if (job != null) return job;
        }
        return null;
    }

    /** The rows (48 bytes, 384 dots) of the GS v 0 images before the free-version note */
    static List<byte[]> rasterRows(byte[] out) {
        List<byte[]> rows = new ArrayList<>();
        // Only bytes before the first "****" are scanned; if the job has no such marker, indexOf
        // gives -1 and the list stays empty.
        int end = new String(out, StandardCharsets.ISO_8859_1).indexOf("****");
        for (int i = 0; i + 8 <= end; i++) {
            // Matches a GS v 0 header (29, 'v', '0', mode, width low 48, width high 0), that is 48
            // bytes a row; any other byte is skipped one at a time.
            if (out[i] != 29 || out[i + 1] != 'v' || out[i + 2] != '0' || out[i + 4] != 48 || out[i + 5] != 0) continue;
            // The row count is little-endian at offsets 6 and 7; for example 0xC0, 0x00 gives 192
            // rows.
            int h = (out[i + 6] & 0xFF) + 256 * (out[i + 7] & 0xFF);
            for (int r = 0; r < h; r++) rows.add(java.util.Arrays.copyOfRange(out, i + 8 + 48 * r, i + 8 + 48 * (r + 1)));
            // Jumps past the header and its h rows, with the loop's own i++ taking the last step.
            i += 8 + 48 * h - 1;
        }
        return rows;
    }

    /** How many 0xFF bytes (8 black dots) a row starts with */
    static int blackBytes(byte[] row) {
        int n = 0;
        while (n < row.length && row[n] == (byte) 0xFF) n++;
        return n;
    }

    private void printPdfAs(int action) throws InterruptedException {
        ((Spinner) activity.findViewById(R.id.pdfBtnActionSelect)).setSelection(action);
        // Gives the spinner's new selection time to take effect before the print button is
        // pressed.
        idle(900);
        activity.findViewById(R.id.btnPdfPrint).performClick();
    }

    @Test
    public void twoPagePdfPrintsWholeAndAsTheCurrentPage() throws Exception {
        open(R.id.btn_main_pdf);
        choose(R.id.btnPdfSelect, "two.pdf", TWO_PAGES.getBytes(StandardCharsets.ISO_8859_1));
        ViewPager2 pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals("[1/2] two.pdf", activity.getTitle().toString());

        // Action 1 prints the whole document: two 200 x 100 pt pages fitted to 384 dots give 1.92
        // dots a point, so 192 rows each.
        printPdfAs(1);
        List<byte[]> rows = rasterRows(printed());
        // each page 384 dots wide: 192 rows; page 1 black on its left quarter, page 2 on its half
        assertEquals(384, rows.size());
        // Page 1's 50 pt black band is 96 dots, or 12 bytes; page 2's last row has 100 pt black,
        // 192 dots or 24 bytes.
        assertEquals(12, blackBytes(rows.get(0)));
        assertEquals(24, blackBytes(rows.get(383)));

        // Action 2 prints only the pager's current item, here the second page.
        pager.setCurrentItem(1, false);
        printPdfAs(2);
        rows = rasterRows(printed());
        assertEquals(192, rows.size());
        assertEquals(24, blackBytes(rows.get(0)));
    }

    /** The black dots of a row */
    static int dots(byte[] row) {
        int n = 0;
        for (byte b : row) n += Integer.bitCount(b & 0xFF);
        return n;
    }

    private List<byte[]> printCurrentPage() throws InterruptedException {
        printPdfAs(2);
        return rasterRows(printed());
    }

    @Test
    public void pdfScreenOptionsTurnTrimAndScaleThePage() throws Exception {
        open(R.id.btn_main_pdf);
        // black on x 50..150 pt of the page's top half
        choose(R.id.btnPdfSelect, "middle.pdf", pdf("50 50 100 50 re f").getBytes(StandardCharsets.ISO_8859_1));
        // the whole width fitted (1.92 dots a point), on a roll: the white bottom half trimmed
        List<byte[]> rows = printCurrentPage();
        // The black top half, 50 pt tall, gives 96 rows, and its 100 pt width gives 192 dots.
        assertEquals(96, rows.size());
        assertEquals(192, dots(rows.get(0)));
        // no roll: the page at its full height
        activity.findViewById(R.id.chkRoll).performClick();
        // Unchecking roll brings back the white bottom half: 100 pt at 1.92 dots a point is 192
        // rows.
        assertEquals(192, printCurrentPage().size());
        // turned: 100 x 200 pt fitted to the paper, in the print and its preview
        activity.findViewById(R.id.chk_rotate).performClick();
        // Turned, the 100 pt side spans 384 dots, 3.84 a point, so the 200 pt side becomes 768
        // rows.
        assertEquals(768, printCurrentPage().size());
        ImageView preview = ((android.view.ViewGroup) ((ViewPager2) activity.findViewById(R.id.pager)).getChildAt(0)).getChildAt(0).findViewById(R.id.imageView);
        assertEquals(768, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());
        // Turned back, so the width options below apply to the upright page.
        activity.findViewById(R.id.chk_rotate).performClick();
        // content width: x 50..150 pt fitted to the paper (3.84 dots a point)
        ((Spinner) activity.findViewById(R.id.spinnerWidthTruncate)).setSelection(2);
        rows = printCurrentPage();
        assertEquals(384, rows.size());
        // At 3.84 dots a point, the black top 50 pt fills rows 0 to 191 across all 384 dots, and
        // row 192 starts the white half.
        assertEquals(384, dots(rows.get(191)));
        assertEquals(0, dots(rows.get(192)));
        // as it is: 203 dpi (2.82 dots a point), black from dot 141 and cut at the paper's width
        ((Spinner) activity.findViewById(R.id.spinnerWidthTruncate)).setSelection(0);
        rows = printCurrentPage();
        // 100 pt at about 2.82 dots a point gives 282 rows. The black starts at 50 x 2.82 = 141
        // dots and would end past 384, so only 243 dots print.
        assertEquals(282, rows.size());
        assertEquals(384 - 141, dots(rows.get(0)));
    }

    @Test
    public void extendedSettingsCutTheFirstPagesTopAFrameAndTheBrowsersHeaderAndFooter() throws Exception {
        // black but for x 4..196 pt of y 24..96 pt from the top
        String framed = pdf("0 0 200 100 re f 1 g 4 4 192 72 re f", "0 0 200 100 re f 1 g 4 4 192 72 re f");
        // Cuts 20 pt from the first page's top and a 4 pt frame from every page, with roll off so
        // white is not trimmed.
        settings().putBoolean("APP_CUT_TOP", true).putInt("APP_CUT_TOP_VAL", 20).putBoolean("APP_CUT_FRAME", true)
                .putInt("APP_CUT_FRAME_VAL", 4).putBoolean("PDF_ROLL", false).commit();
        StartTest.newSettings();
        open(R.id.btn_main_pdf);
        choose(R.id.btnPdfSelect, "framed.pdf", framed.getBytes(StandardCharsets.ISO_8859_1));
        printPdfAs(1);
        List<byte[]> rows = rasterRows(printed());
        // 192 pt wide, 2 dots a point: page 1 its white 72 pt, page 2 also its black top 20 pt
        assertEquals(144 + 184, rows.size());
        assertEquals(0, dots(rows.get(0)));
        assertEquals(384, dots(rows.get(144)));
        assertEquals(0, dots(rows.get(144 + 40)));
        assertEquals(0, dots(rows.get(327)));

        // Frame and top cuts off, header and footer trimming on, then the screen is opened and the
        // file chosen again.
        settings().putBoolean("APP_CUT_TOP", false).putBoolean("APP_CUT_FRAME", false).putBoolean("MOZILA_TRUNCATE", true).commit();
        StartTest.newSettings();
        open(R.id.btn_main_pdf);
        choose(R.id.btnPdfSelect, "framed.pdf", framed.getBytes(StandardCharsets.ISO_8859_1));
        // y 36..64 pt: 28 pt at 1.92 dots a point
        assertEquals(54, printCurrentPage().size());
    }

    @Test
    public void pdfPageExportedAsImageOpensOnTheImageScreen() throws Exception {
        open(R.id.btn_main_pdf);
        choose(R.id.btnPdfSelect, "two.pdf", TWO_PAGES.getBytes(StandardCharsets.ISO_8859_1));
        // Action 4 exports the current page as an image; the loop waits for the preview intent and
        // passes over any other started activity.
        printPdfAs(4);
        Intent preview = null;
        for (int i = 0; i < 50 && (preview == null || !"rawbtprinter.a402d.ru.PREVIEW_IMAGE".equals(preview.getAction())); i++) {
            idle(100);
            preview = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        // The preview intent is delivered back to the same activity as a new intent, which opens
        // the image screen.
        controller.newIntent(preview);
        idle(1500);
        activity.findViewById(R.id.btnBmpPrint).performClick();
        List<byte[]> rows = rasterRows(printed());
        // the first page as an image: as wide as the paper, black on its left quarter
        assertEquals(192, rows.size());
        assertEquals(12, blackBytes(rows.get(0)));
    }

    @Test
    public void croppedPagePrintsOnTheChosenPrinter() throws Exception {
        open(R.id.btn_main_pdf);
        choose(R.id.btnPdfSelect, "two.pdf", TWO_PAGES.getBytes(StandardCharsets.ISO_8859_1));
        Spinner printers = activity.findViewById(R.id.spinnerSelectPrinter);
        // Picks the entry labelled Emulator, so the job should leave the current network printer
        // alone.
        for (int i = 0; i < printers.getCount(); i++) {
            if ("Emulator".equals(printers.getItemAtPosition(i))) printers.setSelection(i); // the virtual printer
        }
        // Action 3 sends the page to a crop screen started for a result.
        printPdfAs(3);
        ShadowActivity.IntentForResult crop = null;
        for (int i = 0; i < 50 && crop == null; i++) {
            idle(100);
            crop = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        }
        // The crop activity is built from the captured intent, and its result intent is fed back
        // as if the crop were confirmed.
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        Shadows.shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, Shadows.shadowOf(cropScreen).getResultIntent());

        // the virtual printer's file, not the current (network) printer
        File prn = new File(activity.getCacheDir(), "share/jalvivia_temp_prn.prn");
        // Waits until the chosen printer's output file appears.
        PrinterSetupTest.settle(prn::exists);
        assertTrue("the chosen printer got no job", prn.exists());
        // The network printer gets one second for a job that should not come.
        assertNull("the current printer got the job", printer.next(1));
    }

    @Test
    public void brokenPdfShowsItsError() throws Exception {
        open(R.id.btn_main_pdf);
        choose(R.id.btnPdfSelect, "broken.pdf", "<html>not a PDF</html>".getBytes());
        // Bytes that are not a PDF show the error toast, reset the title and leave the pager
        // without an adapter.
        assertEquals("Wrong PDF file", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.open_txt), activity.getTitle().toString());
        assertNull(((ViewPager2) activity.findViewById(R.id.pager)).getAdapter());
    }

    @Test
    public void pngPrintsWithTheChosenThresholdInversionAlignmentAndScale() throws Exception {
        open(R.id.btn_main_img);
        // A 64 x 16 PNG, black over its left 32 columns.
        choose(R.id.btnBmpSelect, "pic.png", png(64, 16, 32));
        Spinner filters = activity.findViewById(R.id.spinnerGraph);
        assertEquals("Threshold", filters.getItemAtPosition(0));
        assertEquals("Dithering", filters.getItemAtPosition(1));
        filters.setSelection(0);
        activity.findViewById(R.id.chk_inverse_colors).performClick();
        activity.findViewById(R.id.rbAlignRight).performClick();
        ((Spinner) activity.findViewById(R.id.spinnerScale)).setSelection(3);
        // Scale option 3 draws the image at a quarter of the 384-dot paper, 96 dots, aligned right
        // from dot 288.
        idle(1500);

        // a quarter of the paper (96 dots) on the right, its black half white and its white half black
        Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewBmp)).getDrawable()).getBitmap();
        assertEquals(384, preview.getWidth());
        // Dot 300 lies in the image's left half, black before inversion and now white; dot 380
        // lies in its right half, now black.
        assertEquals(Color.WHITE, preview.getPixel(300, 10));
        assertEquals(Color.BLACK, preview.getPixel(380, 10));

        activity.findViewById(R.id.btnBmpPrint).performClick();
        List<byte[]> rows = rasterRows(printed());
        // A 64 x 16 image drawn 96 dots wide scales by 1.5, so 24 rows.
        assertEquals(24, rows.size());
        // The black right half spans dots 336 to 383, which are bytes 42 to 47 of each 48-byte
        // row.
        for (int i = 0; i < 48; i++) assertEquals("byte " + i, i < 42 ? 0 : (byte) 0xFF, rows.get(5)[i]);
    }

    @Test
    public void instagramPageImagePreviewsAndPrints() throws Exception {
        // The post page's og:image meta tag points at a local PNG file, so the screen loads the
        // image without the network.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Files.write(photo.toPath(), png(32, 32, 32));
        File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "post.html");
        Files.write(page.toPath(), ("<html><head><meta property=\"og:image\" content=\"" + Uri.fromFile(photo)
                + "\"></head><body>post</body></html>").getBytes());
        // an Instagram link opens the Instagram screen
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/p/abc/"));
        // The package manager resolves the post link to InstagramActivity through the manifest's
        // intent filter.
        assertEquals(InstagramActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        InstagramActivity screen = Robolectric.buildActivity(InstagramActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(page))).setup().get();
        idle(1500);
        Bitmap preview = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageViewBmp)).getDrawable()).getBitmap();
        assertEquals(384, preview.getWidth());
        assertEquals(Color.BLACK, preview.getPixel(192, 192));

        screen.findViewById(R.id.btnBmpPrint).performClick();
        // The print button starts the print service; Robolectric records the start without running
        // it, so the test passes the intent to onStartCommand itself.
        Intent job = Shadows.shadowOf(screen).getNextStartedService();
        service.onStartCommand(job, 0, 1);
        List<byte[]> rows = rasterRows(printed());
        // the black square fitted to the paper: 384 rows all black
        assertEquals(384, rows.size());
        // Row 100 of the black square has all 48 bytes black.
        assertEquals(48, blackBytes(rows.get(100)));
    }

    @Test
    public void instagramPageWithoutImageShowsTheError() throws Exception {
        File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.html");
        Files.write(page.toPath(), "<html><head><title>post</title></head></html>".getBytes());
        InstagramActivity screen = Robolectric.buildActivity(InstagramActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(page))).setup().get();
        idle(1000);
        // A page with no og:image tag shows this message.
        assertEquals("Image URL not found", ((android.widget.TextView) screen.findViewById(R.id.errorText)).getText().toString());
    }

    @Test
    public void androidPrintServiceGetsThePdf() throws Exception {
        open(R.id.btn_main_pdf);
        choose(R.id.btnPdfSelect, "two.pdf", TWO_PAGES.getBytes(StandardCharsets.ISO_8859_1));
        // Action 0 hands the document to the Android print framework, where ShadowPrintManager
        // keeps the adapter.
        printPdfAs(0);
        // the print spooler's side: it asks the app's adapter to write the document, and again when the user changes the options
        for (int write = 1; write <= 2; write++) {
            File spooled = new File(activity.getCacheDir(), "spooled" + write + ".pdf");
            // A one-element array lets the callback record that the write finished.
            String[] result = new String[1];
            ShadowPrintManager.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES},
                    ParcelFileDescriptor.open(spooled, ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE),
                    new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            result[0] = "written";
                        }
                    });
            // Waits up to 50 rounds of idle(100) for onWriteFinished.
            for (int i = 0; i < 50 && result[0] == null; i++) idle(100);
            assertEquals("write " + write, "written", result[0]);
            // On both writes, the spooled file must equal the chosen PDF byte for byte.
            assertEquals(TWO_PAGES, new String(Files.readAllBytes(spooled.toPath()), StandardCharsets.ISO_8859_1));
        }
    }
}
