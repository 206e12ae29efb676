/*
 * Drives the app's entry points the way other apps reach them and checks the bytes each job sends
 * to a network printer. The entry points are share and open-with intents, rawbt: and jalvivia:
 * links, the built-in browser, the label profile's help and the driver API activity. setUp makes a
 * LanPrinter the current printer and binds the print service. Screens that hand a job over with
 * startService are only recorded by Robolectric, so printedFromService feeds the recorded intent
 * to onStartCommand, and printed then polls the printer's job queue. Settings are committed to
 * prefs and the PrinterSettings singleton is reset, so the next read sees them.
 */
package ru.a402d.rawbtprinter;

import static ru.a402d.rawbtprinter.LanPrinter.idle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jalvivia.api.JalviviaApiHelper;
import ru.a402d.rawbtprinter.activity.MainActivity;
import ru.a402d.rawbtprinter.activity.PrintDownloadActivity;
import ru.a402d.rawbtprinter.activity.PrintJalviViaActivity;
import ru.a402d.rawbtprinter.activity.PrintShareActivity;
import ru.a402d.rawbtprinter.activity.ProfileZplActivity;
import ru.a402d.rawbtprinter.dto1c.InvisibleActivity;

/** Other apps printing through RawBT: share and open-with, rawbt: links, the built-in browser and the 1C driver API */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShareTest.ShadowPageView.class})
public class ShareTest {

    /** A loaded page 200 px high (Robolectric's WebView has no engine that would lay one out), in a view as big as its layout */
    @Implements(WebView.class)
    public static class ShadowPageView extends ShadowWebView {
        /**
         * The WebView this shadow belongs to, used as the receiver of the reflector calls.
         */
        @RealObject
        private WebView view;

        @Implementation
        protected int getContentHeight() {
            // Any caller that asks for the content height gets 200 px.
            return 200;
        }

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Takes the spec sizes as they are, whatever the mode, so the view measures to exactly
            // what its parent offers; setMeasuredDimension is final in View, so it is called on
            // the real object.
            reflector(Frame.class, view).setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getSize(heightSpec));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // @Direct runs View's own setFrame, bypassing any shadowed version, so the view gets
            // real bounds to draw in.
            return reflector(Frame.class, view).setFrame(left, top, right, bottom);
        }

        /**
         * Reflector view of View's hidden members, used for the two calls above.
         */
        @ForType(View.class)
        interface Frame {
            void setMeasuredDimension(int width, int height);

            @Direct
            boolean setFrame(int left, int top, int right, int bottom);
        }
    }

    private LanPrinter printer;
    private JalviViaPrintService service;
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // StartTest shows that TRANSPORT_TYPE 1 with a non-zero MAC passes the not-configured
        // gate; aSharedPdfPrintsWithTheAppsPdfSettings overrides PDF_WIDTH_TRUNCATED 1 with 0.
        app.getSharedPreferences("printer_settings", Context.MODE_PRIVATE).edit()
                .putInt("TRANSPORT_TYPE", 1).putString("TRANSPORT_CONNECTING_MAC", "01:02:03:04:05:06")
                .putInt("PDF_WIDTH_TRUNCATED", 1).commit();
        // Drops the cached settings so the values just committed are read fresh.
        StartTest.newSettings();
        // the network printer is the current one
        printer = new LanPrinter();
        printer.makeCurrent();
        // Kept so that printedFromService can run the service's onStartCommand directly.
        service = LanPrinter.bindPrintService();
        // Registers TextPrintTest's Docs provider under the docs authority, which the URIs from
        // doc() name.
        Robolectric.setupContentProvider(TextPrintTest.Docs.class, "docs");
    }

    @After
    public void tearDown() throws Exception {
        // Closes the printer and resets the settings singleton, so the next test starts with no
        // printer or cached settings from this one.
        printer.close();
        StartTest.newSettings();
    }

    private void setting(String name, boolean on) throws Exception {
        // commit rather than apply, so the value is stored before the singleton is rebuilt and
        // reads it.
        app.getSharedPreferences("printer_settings", Context.MODE_PRIVATE).edit().putBoolean(name, on).commit();
        StartTest.newSettings();
    }

    /** content://docs/NAME holding these bytes */
    private Uri doc(String name, byte[] content) throws Exception {
        // The file sits in the cache dir under NAME, and the returned URI names it under the docs
        // authority.
        Files.write(new File(app.getCacheDir(), name).toPath(), content);
        return Uri.parse("content://docs/" + name);
    }

    private byte[] printed() throws InterruptedException {
        // Up to 150 polls, with idle(100) before each; returns null when no job arrived in that
        // many tries.
        for (int i = 0; i < 150; i++) {
            idle(100);
            byte[] job = printer.jobs.poll();
            if (job != null) return job;
        }
        return null;
    }

    /** The job a screen handed the print service with startService, printed */
    private byte[] printedFromService(Intent started) throws InterruptedException {
        assertNotNull("no job for the print service", started);
        // Robolectric records startService without running the service, so the intent is delivered
        // here by hand, with flags 0 and start id 1.
        service.onStartCommand(started, 0, 1);
        return printed();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume; idle(1000) then gives its
        // background work time to run before the caller inspects it.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(1000);
        return activity;
    }

    private static String progress(Activity dialog) {
        // The dialog's status line, which shows either the prompt or the error message.
        return ((TextView) dialog.findViewById(R.id.txtProgress)).getText().toString();
    }

    @Test
    public void sharedTextPngAndPdfPrintThroughTheDialog() throws Exception {
        setting("SHOW_PRINT_PROGRESS", true);
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hello share");
        Intent png = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, doc("pic.png", PdfImageTest.png(64, 16, 32)));
        Intent pdf = new Intent(Intent.ACTION_VIEW).setDataAndType(doc("two.pdf", PdfImageTest.TWO_PAGES.getBytes(StandardCharsets.ISO_8859_1)), "application/pdf");
        // the app is the target of each
        for (Intent shared : new Intent[]{text, png, pdf}) {
            // The manifest's intent filters must route each of the three intents to
            // PrintShareActivity.
            assertEquals(PrintShareActivity.class.getName(), app.getPackageManager().resolveActivity(shared, 0).activityInfo.name);
        }
        List<byte[]> out = new ArrayList<>();
        for (Intent shared : new Intent[]{text, png, pdf}) {
            PrintShareActivity dialog = start(PrintShareActivity.class, shared);
            // With progress shown and immediate printing off, the dialog waits on the
            // select-printer prompt until the user acts.
            assertEquals(app.getString(R.string.select_printer), progress(dialog));
            dialog.findViewById(R.id.btnPrint).performClick();
            out.add(printed());
            // Pauses after the job so the dialog has time to finish itself before isFinishing is
            // checked.
            idle(500);
            assertTrue("the dialog stays after its job printed", dialog.isFinishing());
        }
        // indexOf > 0 means the text comes after some leading bytes of the job, not at its very
        // start.
        assertTrue(TextPrintTest.indexOf(out.get(0), "Hello share\n".getBytes()) > 0);
        // the PNG as wide as the paper, black on its left half
        List<byte[]> rows = PdfImageTest.rasterRows(out.get(1));
        // 24 black bytes in the first row are 192 dots.
        assertEquals(96, rows.size());
        assertEquals(24, PdfImageTest.blackBytes(rows.get(0)));
        // both pages of the PDF
        rows = PdfImageTest.rasterRows(out.get(2));
        // Two pages give 384 rows, and the last row, on the second page, has 24 black bytes.
        assertEquals(384, rows.size());
        assertEquals(24, PdfImageTest.blackBytes(rows.get(383)));
    }

    @Test
    public void aSharedPdfPrintsWithTheAppsPdfSettings() throws Exception {
        // extended settings: width "As it is", no roll
        app.getSharedPreferences("printer_settings", Context.MODE_PRIVATE).edit()
                .putInt("PDF_WIDTH_TRUNCATED", 0).putBoolean("PDF_ROLL", false).commit();
        // Rebuilds the singleton so the dialog reads both values that were just changed.
        StartTest.newSettings();
        PrintShareActivity dialog = start(PrintShareActivity.class, new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, doc("quarter.pdf", PdfImageTest.pdf("0 0 50 100 re f").getBytes(StandardCharsets.ISO_8859_1))));
        // On this path the job is recorded as a started service, so printedFromService runs it.
        dialog.findViewById(R.id.btnPrint).performClick();
        idle(500);
        // the 200 x 100 pt page at 203 dpi, not fitted to the paper: 282 rows, 50 pt of black
        List<byte[]> rows = PdfImageTest.rasterRows(printedFromService(Shadows.shadowOf(dialog).getNextStartedService()));
        assertEquals(282, rows.size());
        assertEquals(17, PdfImageTest.blackBytes(rows.get(0)));
    }

    @Test
    public void startPrintImmediatelyPrintsAllTheSharedFilesAsOneJob() throws Exception {
        // APP_START_PRINT makes the dialog skip the choice of printer.
        setting("APP_START_PRINT", true);
        ArrayList<Uri> files = new ArrayList<>(Arrays.asList(doc("note.txt", "Shared file\n".getBytes()),
                doc("pic.png", PdfImageTest.png(64, 16, 32)), doc("two.pdf", PdfImageTest.TWO_PAGES.getBytes(StandardCharsets.ISO_8859_1))));
        Intent shared = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        PrintShareActivity dialog = start(PrintShareActivity.class, shared);
        // no printer to choose: the job goes to the service at once and the dialog closes
        assertTrue(dialog.isFinishing());
        byte[] out = printedFromService(Shadows.shadowOf(dialog).getNextStartedService());
        int text = TextPrintTest.indexOf(out, "Shared file\n".getBytes());
        assertTrue(text > 0);
        // Everything after the text holds the PNG's 96 rows and the PDF's 384, all in the one job.
        assertEquals(96 + 384, PdfImageTest.rasterRows(Arrays.copyOfRange(out, text, out.length)).size());
    }

    @Test
    public void previewModeOpensTheSharedFileOrTextInTheApp() throws Exception {
        setting("APP_PREVIEW_MODE", true);
        PrintShareActivity dialog = start(PrintShareActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, doc("note.txt", "Preview me\n".getBytes())));
        // In preview mode the dialog starts an activity with the app's internal preview action
        // instead of printing.
        Intent preview = Shadows.shadowOf(dialog).getNextStartedActivity();
        assertEquals("NOT_EXPORTED_PREVIEW_ACTION", preview.getAction());
        MainActivity main = start(MainActivity.class, preview);
        assertEquals("Preview me\n", ((TextView) main.findViewById(R.id.view_txt)).getText().toString());

        // ACTION_PROCESS_TEXT carries the selected text in EXTRA_PROCESS_TEXT, and in preview mode
        // it arrives in the editor's input area.
        dialog = start(PrintShareActivity.class, new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "Selected words"));
        main = start(MainActivity.class, Shadows.shadowOf(dialog).getNextStartedActivity());
        assertEquals("Selected words", ((EditText) main.findViewById(R.id.input_area)).getText().toString());
    }

    @Test
    public void sharedTextEditedInTheAppStaysWhenTheScreenTurns() throws Exception {
        // The controller is kept so that recreate() can destroy and rebuild the activity, as a
        // rotation does.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Shared")).setup();
        idle(1000);
        ((EditText) main.get().findViewById(R.id.input_area)).setText("Shared and edited");
        main.recreate();
        idle(1000);
        // The edit comes back, not the shared text: the intent's text must not overwrite the
        // restored state.
        assertEquals("Shared and edited", ((EditText) main.get().findViewById(R.id.input_area)).getText().toString());
    }

    @Test
    public void shareWithoutDataEndsWithItsMessage() throws Exception {
        // ACTION_SEND with a type but with neither EXTRA_TEXT nor EXTRA_STREAM.
        Intent empty = new Intent(Intent.ACTION_SEND).setType("text/plain");
        PrintShareActivity dialog = start(PrintShareActivity.class, empty);
        assertEquals(app.getString(R.string.no_data_to_print), progress(dialog));
        // The print button is disabled, so no job can start.
        assertFalse(dialog.findViewById(R.id.btnPrint).isEnabled());
        // the same in preview mode, where nothing opens
        setting("APP_PREVIEW_MODE", true);
        dialog = start(PrintShareActivity.class, empty);
        assertEquals(app.getString(R.string.no_data_to_print), progress(dialog));
        // With no data, preview mode opens nothing either.
        assertEquals(null, Shadows.shadowOf(dialog).getNextStartedActivity());
    }

    /** rawbt:PAYLOAD opened by another app, printed at once; the job that reached the printer */
    private byte[] printLink(String link) throws Exception {
        // The link is the intent's data URI, as a browser or another app would send it.
        PrintJalviViaActivity dialog = start(PrintJalviViaActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        return printedFromService(Shadows.shadowOf(dialog).getNextStartedService());
    }

    @Test
    public void rawbtLinksPrintTheirPayload() throws Exception {
        setting("APP_START_PRINT", true);
        // Both schemes resolve to the same activity for a browsable VIEW intent.
        for (String scheme : new String[]{"rawbt:", "jalvivia:"}) {
            assertEquals(PrintJalviViaActivity.class.getName(), app.getPackageManager().resolveActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "Hi")).addCategory(Intent.CATEGORY_BROWSABLE), 0).activityInfo.name);
        }
        // Arbitrary bytes, sent base64 after 'base64,', must reach the printer unchanged, so they
        // are searched for verbatim.
        byte[] raw = {27, 'E', 1, 'R', 'A', 'W', 10, 29, 'V', 0};
        assertTrue(TextPrintTest.indexOf(printLink("rawbt:base64," + Base64.encodeToString(raw, Base64.NO_WRAP)), raw) > 0);

        String image = Base64.encodeToString(PdfImageTest.png(64, 16, 32), Base64.NO_WRAP);
        // A data: URL with an image type is rasterized like the shared PNG: 96 rows, with 24 black
        // bytes in the first.
        List<byte[]> rows = PdfImageTest.rasterRows(printLink("rawbt:data:image/png;base64," + image));
        assertEquals(96, rows.size());
        assertEquals(24, PdfImageTest.blackBytes(rows.get(0)));

        // A plain payload is URL-decoded (%20 becomes a space) and printed as a text line that
        // ends in a newline.
        assertTrue(TextPrintTest.indexOf(printLink("rawbt:Hello%20World"), "Hello World\n".getBytes()) > 0);

        // HTML is no job: it opens in the app's browser
        String html = "<html><body>Receipt</body></html>";
        PrintJalviViaActivity dialog = start(PrintJalviViaActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rawbt:data:text/html;base64," + Base64.encodeToString(html.getBytes(), Base64.NO_WRAP))));
        // No service is started, so the HTML payload produces no print job.
        assertEquals(null, Shadows.shadowOf(dialog).getNextStartedService());
        MainActivity main = start(MainActivity.class, Shadows.shadowOf(dialog).getNextStartedActivity());
        WebView page = main.findViewById(R.id.webView);
        // The browser received the decoded HTML itself, through loadDataWithBaseURL.
        assertEquals(html, ((ShadowWebView) Shadow.extract(page)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void urlPayloadOpensTheBrowserWhoseLinksAndScreenshotPrint() throws Exception {
        String url = "https://example.org/receipt";
        // The URL may follow 'url:' as it is or base64-encoded, and both forms must give the same
        // VIEW intent.
        for (String link : new String[]{"rawbt:url:" + url, "rawbt:url:base64," + Base64.encodeToString(url.getBytes(), Base64.NO_WRAP)}) {
            PrintJalviViaActivity dialog = start(PrintJalviViaActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            // The link activity forwards the URL and closes at once.
            assertTrue(dialog.isFinishing());
            Intent view = Shadows.shadowOf(dialog).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
        // MainActivity handles a VIEW intent for this URL by loading it in its WebView.
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, MainActivity.class));
        WebView page = main.findViewById(R.id.webView);
        ShadowWebView browser = Shadow.extract(page);
        assertEquals(url, browser.getLastLoadedUrl());

        // the page's screenshot, as wide as the paper, goes to the printer, from the page's top though it sits below the buttons
        LayerDrawable topLine = new LayerDrawable(new Drawable[]{new ColorDrawable(Color.BLACK)});
        topLine.setLayerGravity(0, Gravity.TOP);
        topLine.setLayerHeight(0, 10);
        page.setBackground(topLine);
        main.findViewById(R.id.btnBrowserPrint).performClick();
        Intent job = null;
        // Other started services may be recorded first, so intents are drained until one carries
        // the job JSON, for at most 100 tries.
        for (int i = 0; i < 100 && (job == null || !job.hasExtra(JalviviaApiHelper.EXTRA_JOB_JSON)); i++) {
            idle(100);
            job = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        List<byte[]> rows = PdfImageTest.rasterRows(printedFromService(job));
        assertEquals(240, rows.size());
        // Row 5 lies inside the 10 px band, and byte 24 of that row is all black.
        assertEquals("the page's top line", (byte) 0xFF, rows.get(5)[24]);

        // a jalvivia: link prints its payload; a link to a printable file downloads and prints it
        assertTrue(browser.getWebViewClient().shouldOverrideUrlLoading(page, "jalvivia:Hi"));
        Intent jalvivia = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PrintJalviViaActivity.class.getName(), jalvivia.getComponent().getClassName());
        assertEquals("jalvivia:Hi", jalvivia.getDataString());
        // an intent: link that names no package starts the app that takes it
        assertTrue(browser.getWebViewClient().shouldOverrideUrlLoading(page, "intent:Hi#Intent;scheme=rawbt;end"));
        assertEquals("rawbt:Hi", Shadows.shadowOf(main).getNextStartedActivity().getDataString());

        // The file goes under cache/web, and its file: URI is what the client receives as a link
        // to a printable file.
        File web = new File(app.getCacheDir(), "web");
        web.mkdirs();
        Files.write(new File(web, "note.txt").toPath(), "Downloaded\n".getBytes());
        browser.getWebViewClient().shouldOverrideUrlLoading(page, Uri.fromFile(new File(web, "note.txt")).toString());
        // The client first asks for confirmation, and the positive button accepts the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent download = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PrintDownloadActivity.class.getName(), download.getComponent().getClassName());
        // Turned on only now, so the download screen sends its job straight to the print service.
        setting("APP_START_PRINT", true);
        PrintDownloadActivity dialog = start(PrintDownloadActivity.class, download);
        assertTrue(TextPrintTest.indexOf(printedFromService(Shadows.shadowOf(dialog).getNextStartedService()), "Downloaded\n".getBytes()) > 0);
    }

    @Test
    public void aDownloadLinkThatNamesNoFileEndsWithItsMessage() throws Exception {
        PrintDownloadActivity dialog = start(PrintDownloadActivity.class,
                new Intent(app, PrintDownloadActivity.class).setData(Uri.parse("https://example.org/?file=receipt.pdf")));
        assertEquals(app.getString(R.string.no_data_to_print), progress(dialog));
    }

    @Test
    public void labelProfileHelpOpensTheBytesPageInTheBrowser() throws Exception {
        ProfileZplActivity profile = start(ProfileZplActivity.class, new Intent().putExtra("id", 1));
        profile.findViewById(R.id.btnHelpBytes).performClick();
        // The help button starts MainActivity, which loads a bundled asset page.
        MainActivity main = start(MainActivity.class, Shadows.shadowOf(profile).getNextStartedActivity());
        WebView page = main.findViewById(R.id.webView);
        assertEquals("file:///android_asset/how_bytes.html", ((ShadowWebView) Shadow.extract(page)).getLastLoadedUrl());
        // The asset exists and contains the text '1B 40'.
        assertTrue(new String(app.getAssets().open("how_bytes.html").readAllBytes()).contains("1B 40"));
    }

    /** 1C's call: ACTION with extras, started for a result; the activity's answer */
    private InvisibleActivity call1C(String action, Intent extras) throws InterruptedException {
        // Actions are full names under the app's package prefix, and the given extras are copied
        // onto the new intent.
        Intent intent = new Intent("ru.a402d.rawbtprinter." + action).putExtras(extras);
        // Every action must resolve to InvisibleActivity through the manifest.
        assertEquals(InvisibleActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return start(InvisibleActivity.class, intent);
    }

    @Test
    public void oneCDriverAnswersAndPrintsTheDocument() throws Exception {
        // GET_VERSION needs no extras and reports the version string and the interface revision in
        // its result intent.
        InvisibleActivity version = call1C("GET_VERSION", new Intent());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(version).getResultCode());
        assertEquals("1.1.1.1", Shadows.shadowOf(version).getResultIntent().getStringExtra("Version"));
        // The 0 serves both as the default when the extra is absent and as the comparison delta.
        assertEquals(3003.0, Shadows.shadowOf(version).getResultIntent().getDoubleExtra("InterfaceRevision", 0), 0);
        // OPEN with DeviceID "1" answers RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(call1C("OPEN", new Intent().putExtra("DeviceID", "1"))).getResultCode());

        String document = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Document><Positions>"
                + "<TextString Text=\"Total 100.00\"/><Barcode BarcodeType=\"EAN13\" Barcode=\"4006381333931\"/>"
                + "<Barcode BarcodeType=\"QR\" Barcode=\"https://example.org/check\"/></Positions></Document>";
        // The XML positions become a job JSON handed to the print service, and the JSON names the
        // symbology in lower case (ean13).
        InvisibleActivity print = call1C("PRINT_DOCUMENT", new Intent().putExtra("DocumentCommandsPackage", document));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(print).getResultCode());
        Intent job = Shadows.shadowOf(print).getNextStartedService();
        String json = job.getStringExtra(JalviviaApiHelper.EXTRA_JOB_JSON);
        assertTrue(json, json.contains("ean13") && json.contains("4006381333931") && json.contains("https://example.org/check"));
        byte[] out = printedFromService(job);
        int text = TextPrintTest.indexOf(out, "Total 100.00\n".getBytes());
        assertTrue(text > 0);
        // the barcode and the QR code as images after the text
        assertTrue(PdfImageTest.rasterRows(Arrays.copyOfRange(out, text, out.length)).size() > 100);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(call1C("CLOSE", new Intent())).getResultCode());

        // an unsupported symbology: refused, and the last error says why
        String dataMatrix = "<Document><Positions><Barcode BarcodeType=\"DataMatrix\" Barcode=\"1\"/></Positions></Document>";
        // A symbology the app does not support cancels the call.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(call1C("PRINT_DOCUMENT",
                new Intent().putExtra("DocumentCommandsPackage", dataMatrix))).getResultCode());
        // The refusal's text stays available to a later GET_LAST_ERROR call, which runs in a
        // separate activity instance.
        assertEquals("DataMatrix не поддерживается", Shadows.shadowOf(call1C("GET_LAST_ERROR", new Intent()))
                .getResultIntent().getStringExtra("ErrorText"));
    }

    @Test
    public void oneCDocumentWithoutItsCommandsIsRefused() throws Exception {
        // DeviceID alone, with no DocumentCommandsPackage.
        InvisibleActivity print = call1C("PRINT_DOCUMENT", new Intent().putExtra("DeviceID", "1"));
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(print).getResultCode());
        // The call is refused before any job reaches the print service.
        assertEquals(null, Shadows.shadowOf(print).getNextStartedService());
    }
}
