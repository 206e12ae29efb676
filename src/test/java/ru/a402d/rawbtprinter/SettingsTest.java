/*
 * Robolectric tests open the settings screen from the home grid and check the printer list,
 * preview mode, the extended file-size limit and the top and bottom template texts. Each check is
 * made on the next print job or on the stored state. setUp adds a LanPrinter row as the default
 * printer, and the tests reuse PrinterSetupTest's print, settle, idle and indexOf helpers. Buttons
 * on the settings screen start other screens, whose intents are replayed with open.
 */
package ru.a402d.rawbtprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.a402d.rawbtprinter.PrinterSetupTest.idle;
import static ru.a402d.rawbtprinter.PrinterSetupTest.indexOf;
import static ru.a402d.rawbtprinter.PrinterSetupTest.settle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import jalvivia.api.Constant;
import jalvivia.api.command.CommandParcelable;
import jalvivia.sdk.JalviviaPrintJob;
import ru.a402d.rawbtprinter.activity.EditPrinterActivity;
import ru.a402d.rawbtprinter.activity.Magic;
import ru.a402d.rawbtprinter.activity.MainActivity;
import ru.a402d.rawbtprinter.activity.SettingExtActivity;
import ru.a402d.rawbtprinter.activity.TemplatesActivity;

/** The settings screen, the extended settings and the template, as the next jobs use them */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A fresh printer for each test, closed in tearDown.
     */
    private LanPrinter printer;
    /**
     * Row id of the added lan printer, which the editor intent must carry.
     */
    private int lanId;

    @Before
    public void setUp() throws Exception {
        StartTest.newSettings();
        printer = new LanPrinter();
        // Adds the row and makes it the default printer, so jobs go to this LanPrinter unless a
        // setting redirects them.
        lanId = PrinterSetupTest.addLanPrinter(printer.profile("lan"));
    }

    @After
    public void tearDown() throws Exception {
        StartTest.newSettings();
        printer.close();
    }

    /** The settings screen as the user reaches it: the home grid's Settings button */
    private static MainActivity settings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the start-up check to finish before the settings button is tapped.
        StartTest.awaitGate();
        main.findViewById(R.id.btn_main_setting).performClick();
        idle();
        return main;
    }

    /** Opens the screen a settings button starts */
    private static <T extends Activity> T open(MainActivity main, int button, Class<T> screen) throws Exception {
        // The button must start exactly the expected screen class; that intent is used to build
        // it.
        main.findViewById(button).performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void settingsListThePrintersWithTheCurrentMarkedAndOpenTheEditorAndTheWizard() throws Exception {
        MainActivity main = settings();
        RecyclerView list = main.findViewById(R.id.rvPrinters);
        // The list holds three rows: the added lan row at position 0 and a virtual row at position
        // 2.
        assertEquals(3, list.getAdapter().getItemCount());
        View lan = list.findViewHolderForAdapterPosition(0).itemView; // the newest first
        assertEquals("lan", ((TextView) lan.findViewById(R.id.printerName)).getText().toString());
        // Only the current printer's marker is VISIBLE; the others are INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, lan.findViewById(R.id.printerCurrent).getVisibility());
        View virtual = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("virtual", ((TextView) virtual.findViewById(R.id.printerName)).getText().toString());
        assertEquals(View.INVISIBLE, virtual.findViewById(R.id.printerCurrent).getVisibility());

        lan.performClick();
        Intent editor = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(EditPrinterActivity.class.getName(), editor.getComponent().getClassName());
        // Tapping a row opens the editor for that row's id.
        assertEquals(lanId, editor.getIntExtra("id", 0));
        main.findViewById(R.id.btnAddPrinter).performClick();
        assertEquals(Magic.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.otherServices).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // AutoPrint
        // The first item of the other-services dialog starts the autoprint ConfigActivity.
        assertEquals(ru.a402d.autoprint.ConfigActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void printerListOfALeftSettingsScreenStopsFollowingTheDatabase() throws Exception {
        MainActivity main = settings();
        // Keeps the adapter of the settings list as it was before leaving the screen.
        RecyclerView.Adapter<?> left = ((RecyclerView) main.findViewById(R.id.rvPrinters)).getAdapter();
        main.openHome();
        idle();
        // A fourth row is added while home is shown, then settings is reopened.
        PrinterSetupTest.addLanPrinter(printer.profile("lan2"));
        main.openSettings();
        idle();
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.rvPrinters)).getAdapter().getItemCount());
        // The old adapter still counts three rows while the reopened list shows four.
        assertEquals(3, left.getItemCount());
    }

    @Test
    public void previewModeTurnsStartPrintOffAndSendsTheNextJobToTheVirtualPrinter() throws Exception {
        MainActivity main = settings();
        CheckBox startPrint = main.findViewById(R.id.chkStartPrint);
        CheckBox preview = main.findViewById(R.id.chkPreviewMode);
        // Start print is tapped before preview, so the check that follows shows that turning
        // preview on clears start print.
        startPrint.performClick();
        preview.performClick();
        assertTrue(preview.isChecked());
        assertFalse(startPrint.isChecked());

        // a job in the old string form, as other apps send it, goes to the virtual printer's file
        JalviViaPrintService service = Robolectric.buildService(JalviViaPrintService.class).create().get();
        // The old action with a plain string extra, rather than the JSON job form.
        service.onStartCommand(new Intent("ru.a402d.rawbtprinter.action.PRINT_JALVIVIA")
                .putExtra("ru.a402d.rawbtprinter.extra.DATA", "Hello"), 0, 1);
        File prn = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share/jalvivia_temp_prn.prn");
        // Waits until the virtual printer's file exists and contains the text.
        settle(() -> prn.exists() && indexOf(read(prn), "Hello".getBytes()) >= 0);
        assertTrue(indexOf(read(prn), "Hello".getBytes()) >= 0);
        // The network printer must receive nothing; next returns null when no job arrived.
        assertNull("the network printer got the job", printer.next(1));
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            // Any read failure, including a missing file, yields an empty array, so the search
            // finds no match instead of throwing.
            return new byte[0];
        }
    }

    @Test
    public void fileSizeLimitOfTheExtendedSettingsCutsTheNextTextFile() throws Exception {
        SettingExtActivity ext = open(settings(), R.id.goExtSettings, SettingExtActivity.class);
        Spinner sizes = ext.findViewById(R.id.limitFileSize);
        assertEquals("10 KB", sizes.getItemAtPosition(0));
        // Position 0 is checked to be the 10 KB entry before it is chosen.
        sizes.setSelection(0);

        // 2000 lines of 10 bytes: only the first 10 KB of the file are printed
        File txt = new File(ext.getCacheDir(), "long.txt");
        try (FileWriter out = new FileWriter(txt)) {
            for (int i = 0; i < 2000; i++) out.write(String.format("line %04d\n", i));
        }
        JalviviaPrintJob job = new JalviviaPrintJob();
        job.add(new CommandParcelable(Uri.fromFile(txt), Constant.JALVIVIA_CONTENT_TYPE.txt));
        byte[] out = PrinterSetupTest.print(printer, PrinterSetupTest.jobIntent(job));
        assertTrue(indexOf(out, "line 1000".getBytes()) > 0);
        assertEquals(-1, indexOf(out, "line 1100".getBytes()));
    }

    @Test
    public void templateTextsFrameTheNextJob() throws Exception {
        TemplatesActivity template = open(settings(), R.id.goTemplate, TemplatesActivity.class);
        ((EditText) template.findViewById(R.id.editTopText)).setText("Shop 42");
        ((EditText) template.findViewById(R.id.editBottomText)).setText("Thank you");
        // The texts are stored only when saveTexts is tapped.
        template.findViewById(R.id.saveTexts).performClick();

        byte[] out = PrinterSetupTest.printLine(printer, "Hello");
        int top = indexOf(out, "Shop 42".getBytes());
        int hello = indexOf(out, "Hello".getBytes());
        int bottom = indexOf(out, "Thank you".getBytes());
        // Requires the top text to come after at least one byte, then the line, then the bottom
        // text; the message shows the three indexes on failure.
        assertTrue(top + " " + hello + " " + bottom, 0 < top && top < hello && hello < bottom);
    }
}
