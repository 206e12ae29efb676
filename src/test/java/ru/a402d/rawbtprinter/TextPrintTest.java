package ru.a402d.rawbtprinter;

import static ru.a402d.rawbtprinter.LanPrinter.idle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.settings.PrinterSettings;
import jalvivia.sdk.dao.PrintersModel;
import ru.a402d.rawbtprinter.activity.MainActivity;

/** The editor and the text-file screen, reached from the home grid, printing through MainActivity.printService */
@RunWith(RobolectricTestRunner.class)
public class TextPrintTest {

    /** The file chooser's side: content://docs/NAME is the file NAME of the cache folder */
    public static class Docs extends ContentProvider {
        private File file(Uri uri) {
            return new File(getContext().getCacheDir(), uri.getLastPathSegment());
        }

        @Override public boolean onCreate() { return true; }
        /**
         * The MIME type is guessed from the name's extension; an extension the JDK table does not
         * know gives null.
         */
        @Override public String getType(Uri uri) { return java.net.URLConnection.guessContentTypeFromName(uri.getLastPathSegment()); }
        /**
         * Writes change nothing: insert answers null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored; there is always exactly one row, and a
            // missing file reports size 0 because File.length gives 0 for it.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{uri.getLastPathSegment(), file(uri).length()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only whatever mode is asked; a file pick has not written makes
            // ParcelFileDescriptor.open throw FileNotFoundException.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** A chooser that tells no file size (the column is optional) */
    public static class NoSizeDocs extends Docs {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only DISPLAY_NAME exists here, so a reader asking this cursor for SIZE gets column
            // index -1.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }
    }

    /** A slow chooser: its answers wait until the gate opens */
    public static class SlowDocs extends Docs {
        /**
         * Static because Robolectric creates the provider instance and the test cannot reach it;
         * it must be set before the first query, or gate.await throws a NullPointerException.
         */
        static CountDownLatch gate;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                // The wait is bounded: after 10 seconds the query answers anyway, because the
                // await result is ignored and an interrupt is swallowed.
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            return super.query(uri, projection, selection, args, order);
        }
    }

    private LanPrinter printer;
    /**
     * open sets controller and activity; after controller.recreate the activity must be fetched
     * again, because the old one is destroyed.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // a Bluetooth printer in the legacy settings lets the home grid show; the text screen's code page
        app.getSharedPreferences("printer_settings", Context.MODE_PRIVATE).edit()
                .putInt("TRANSPORT_TYPE", 1).putString("TRANSPORT_CONNECTING_MAC", "01:02:03:04:05:06")
                .putInt("CP_TYPE", 2).putString("CODEPAFE", "WPC1251 Cyrillic #46").commit();
        // Sets PrinterSettings' private static instance to null by reflection after the commit
        // above, so whatever was held there before the new preferences is dropped before the
        // activity starts.
        java.lang.reflect.Field settings = PrinterSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);

        // the network printer is there to be chosen; the emulator stays the current printer
        printer = new LanPrinter();
        PrintersModel printers = RawPrinterApp.getDatabase().printersModel();
        // Run on AsyncTask.SERIAL_EXECUTOR and joined with get(), which blocks until insert and
        // setDefault have finished and rethrows a failure as an ExecutionException, so the printer
        // is stored before the activity is built.
        FutureTask<Void> insert = new FutureTask<>(() -> {
            printers.insert(printer.profile("lan"));
            printers.setDefault(1);
            return null;
        });
        AsyncTask.SERIAL_EXECUTOR.execute(insert);
        insert.get();

        LanPrinter.bindPrintService();
        Robolectric.setupContentProvider(Docs.class, "docs");
        Robolectric.setupContentProvider(NoSizeDocs.class, "nosize");
        Robolectric.setupContentProvider(SlowDocs.class, "slow");
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
    }

    /** Starts the app, takes the home grid's button and chooses the network printer */
    private View open(int homeButton) throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the home grid's buttons
        // exist before the click.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(300);
        activity.findViewById(homeButton).performClick();
        idle(1000);
        return chooseLan();
    }

    /** Chooses the network printer on the screen shown; its root view */
    private View chooseLan() throws InterruptedException {
        Spinner printers = activity.findViewById(R.id.spinnerSelectPrinter);
        // The loop does not stop at a match, so the last item equal to "lan" wins; with no match
        // the spinner keeps its current selection.
        for (int i = 0; i < printers.getCount(); i++) {
            if ("lan".equals(printers.getItemAtPosition(i))) printers.setSelection(i);
        }
        idle(300);
        // The window's root is reached through bottom_sheet, so a screen without that id fails
        // here with a NullPointerException.
        return activity.findViewById(R.id.bottom_sheet).getRootView();
    }

    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches on case-insensitive containment, so the first view whose
        // text contains the label is clicked; no match throws IndexOutOfBoundsException.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Each call removes one job, so a second print in the same test (as in the recreated editor)
     * reads the second job; it returns null after 150 empty rounds of idle(100).
     */
    private byte[] printed() throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            idle(100);
            byte[] job = printer.jobs.poll();
            if (job != null) return job;
        }
        return null;
    }

    /**
     * Naive first-match search. For example, indexOf({1,2,3}, {2,3}) gives 1, a part longer than
     * the data gives -1, and an empty part gives 0.
     */
    static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            boolean same = true;
            for (int j = 0; j < part.length && same; j++) same = data[i + j] == part[j];
            if (same) return i;
        }
        return -1;
    }

    /** Chooses content://docs/NAME, holding these bytes, with the text screen's select button */
    private void choose(String name, byte[] content) throws Exception {
        pick("docs", name, content);
        // The print button turning VISIBLE is taken as the sign that the file has loaded; after 50
        // tries the method returns without failing, leaving the later assertions to catch it.
        for (int i = 0; i < 50 && activity.findViewById(R.id.btnTxtPrint).getVisibility() != View.VISIBLE; i++) idle(100);
    }

    /** Chooses content://AUTHORITY/NAME, holding these bytes, with the text screen's select button */
    private void pick(String authority, String name, byte[] content) throws Exception {
        Files.write(new File(activity.getCacheDir(), name).toPath(), content);
        activity.findViewById(R.id.btnSelectTxt).performClick();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Pausing before the result and resuming after it mirrors a chooser covering the activity,
        // so the result arrives between onPause and onResume.
        controller.pause();
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + authority + "/" + name)));
        controller.resume();
    }

    @Test
    public void editorPrintsTwoBoldCentredLinesOnTheChosenPrinter() throws Exception {
        View root = open(R.id.btn_main_edit);
        ((EditText) activity.findViewById(R.id.input_area)).setText("Hello\nWorld");
        click(root, activity.getString(R.string.bold));
        click(root, activity.getString(R.string.align_center));
        activity.findViewById(R.id.btnEditPrint).performClick();

        byte[] out = printed();
        assertNotNull("nothing reached the chosen printer", out);
        // ESC ! 8 (bold), ESC a 1 (centred), then the two lines
        int attributes = indexOf(out, new byte[]{27, '!', 8, 27, 'a', 1});
        // The check is > 0 rather than >= 0, so the attribute run must have other bytes before it
        // in the job.
        assertTrue("no bold centred text", attributes > 0);
        // The text must come after the attribute bytes and end with a newline after World.
        assertTrue(indexOf(out, "Hello\nWorld\n".getBytes()) > attributes);

        // the screen recreated (turned): the boxes show and change what prints
        controller.recreate();
        activity = controller.get();
        idle(1000);
        root = chooseLan();
        ArrayList<View> bold = new ArrayList<>();
        root.findViewsWithText(bold, activity.getString(R.string.bold), View.FIND_VIEWS_WITH_TEXT);
        assertTrue("Bold shows unticked", ((CheckBox) bold.get(0)).isChecked());
        click(root, activity.getString(R.string.underline));
        activity.findViewById(R.id.btnEditPrint).performClick();
        // ESC ! takes a bit mask: 0x80 underline plus 0x08 bold gives 0x88 (136), which the byte
        // cast stores as -120, while alignment stays ESC a 1.
        assertTrue("not bold underlined", indexOf(printed(), new byte[]{27, '!', (byte) 0x88, 27, 'a', 1}) > 0);
    }

    @Test
    public void utf8FileIsPrintedInTheChosenFont() throws Exception {
        open(R.id.btn_main_txt);
        // The bytes are UTF-8, and the shown text must decode back to the same string.
        choose("note.txt", "Привет\nмир\n".getBytes("UTF-8"));
        assertEquals("Привет\nмир\n", ((TextView) activity.findViewById(R.id.view_txt)).getText().toString());
        ((Spinner) activity.findViewById(R.id.spinnerFontType)).setSelection(2);
        idle(1000);
        activity.findViewById(R.id.btnTxtPrint).performClick();

        byte[] out = printed();
        assertNotNull("nothing reached the chosen printer", out);
        int font = indexOf(out, new byte[]{27, 'M', 1});
        assertTrue("not in font B", font > 0);
        // The text bytes must follow the font command.
        assertTrue("not in the printer's code page 866", indexOf(out, "Привет\nмир\n".getBytes("Cp866")) > font);
    }

    @Test
    public void localCodePageReadsTheFileInTheSettingsCodePage() throws Exception {
        View root = open(R.id.btn_main_txt);
        // Bytes encoded in Cp1251 do not match the UTF-8 reading, so before the local code page is
        // chosen the shown text must differ.
        choose("cp1251.txt", "Привет\n".getBytes("Cp1251"));
        TextView shown = activity.findViewById(R.id.view_txt);
        assertNotEquals("Привет\n", shown.getText().toString());

        // code page type 2: the settings' code page by its name
        TextView localCp = activity.findViewById(R.id.radioLocalCP);
        assertEquals("Cp1251", localCp.getText().toString());
        localCp.performClick();
        idle(1000);
        assertEquals("Привет\n", shown.getText().toString());
        activity.findViewById(R.id.btnTxtPrint).performClick();
        byte[] out = printed();
        assertNotNull("nothing reached the chosen printer", out);
        assertTrue(indexOf(out, "Привет\n".getBytes("Cp866")) > 0);

        // UTF-8 printer types (5 to 9) leave no local code page to choose
        activity.getSharedPreferences("printer_settings", Context.MODE_PRIVATE).edit().putInt("CP_TYPE", 6).commit();
        java.lang.reflect.Field settings = PrinterSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
        activity.openText();
        idle(500);
        assertEquals(View.GONE, activity.findViewById(R.id.radioLocalCP).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.intro).getVisibility());
    }

    @Test
    public void fileOfAChooserThatTellsNoSizeStillShowsItsName() throws Exception {
        open(R.id.btn_main_txt);
        pick("nosize", "nosize.txt", "Hello\n".getBytes());
        // Waits up to 50 rounds for the title to become the display name, since the load finishes
        // later than the pick.
        for (int i = 0; i < 50 && !"nosize.txt".equals(activity.getTitle().toString()); i++) idle(100);
        assertEquals("nosize.txt", activity.getTitle().toString());
    }

    @Test
    public void leavingTheTextScreenWhileItsFileLoadsCrashesNothing() throws Exception {
        open(R.id.btn_main_txt);
        // Any thread's uncaught exception is collected instead of ending the run;
        // CopyOnWriteArrayList allows background threads to add while the test reads.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // A fresh latch for each run, set before pick, because SlowDocs.query waits on it.
        SlowDocs.gate = new CountDownLatch(1);
        try {
            // the load waits for the chooser, a second one queues behind it, then the user goes home
            pick("slow", "slow.txt", "Hello\n".getBytes());
            activity.findViewById(R.id.radioUseUtf).performClick();
            activity.openHome();
            idle(300);
            // The gate opens only after openHome, so the pending loads finish while the text
            // screen is gone.
            SlowDocs.gate.countDown();
            idle(1000);
        } finally {
            // A second countDown is harmless at zero, and it frees waiting queries if anything
            // above throws before the gate opened.
            SlowDocs.gate.countDown();
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // The failure message lists every collected throwable.
        assertTrue(crashes.toString(), crashes.isEmpty());
    }
}
