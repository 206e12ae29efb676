/*
 * Robolectric tests drive the add-printer wizard from the not-configured gate, the printer editor
 * and three profile screens, then check both the stored PrinterEntity row and the bytes a local
 * LanPrinter receives. Database calls go through db on AsyncTask's serial executor, and screens
 * are run by settle and idle, which alternate main-looper idling with short real sleeps so work on
 * other threads can finish. Printing builds a JalviViaPrintService per call and gives it a
 * jalvivia.action.PRINT intent carrying a job's JSON, then waits until the LanPrinter has recorded
 * a job. Each test gets its own LanPrinter and calls StartTest.newSettings both before and after.
 * The package-visible helpers are also used by SettingsTest.
 */
package ru.a402d.rawbtprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jalvivia.sdk.JalviviaPrintJob;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.dao.PrintersModel;
import ru.a402d.rawbtprinter.activity.DeviceListActivity;
import ru.a402d.rawbtprinter.activity.EditPrinterActivity;
import ru.a402d.rawbtprinter.activity.Magic;
import ru.a402d.rawbtprinter.activity.MainActivity;
import ru.a402d.rawbtprinter.activity.NotConfiguredActivity;
import ru.a402d.rawbtprinter.activity.ProfileMediumActivity;
import ru.a402d.rawbtprinter.activity.ProfilePeripageActivity;
import ru.a402d.rawbtprinter.activity.ProfileZplActivity;
import ru.a402d.rawbtprinter.activity.UsbListActivity;

/** Printer setup: the add-printer wizard, the gate after it, the printer editor and the driver profile screens */
@RunWith(RobolectricTestRunner.class)
public class PrinterSetupTest {

    /**
     * A fresh LanPrinter for each test; its socket's local port is what the wizard is told to
     * connect to, and it is closed in tearDown.
     */
    private LanPrinter printer;
    /**
     * The Room DAO that the tests read rows through after the screens have written them; its calls
     * must go through db.
     */
    private PrintersModel printers;

    @Before
    public void setUp() throws Exception {
        // Runs at the start and again at the end of every test, so each test is bracketed by the
        // same settings reset.
        StartTest.newSettings();
        printer = new LanPrinter();
        printers = RawPrinterApp.getDatabase().printersModel();
    }

    @After
    public void tearDown() throws Exception {
        StartTest.newSettings();
        printer.close();
    }

    /** Room refuses the main thread; the serial executor runs this after the app's start-up seeding */
    static <T> T db(Callable<T> work) throws Exception {
        // FutureTask carries the result or exception of the work back to the test thread.
        FutureTask<T> task = new FutureTask<>(work);
        // The serial executor runs tasks one at a time in submission order, so this work queues
        // behind anything already submitted to it.
        AsyncTask.SERIAL_EXECUTOR.execute(task);
        // Blocks until the work is done; an exception thrown by the work comes back wrapped in an
        // ExecutionException, which fails the test.
        return task.get();
    }

    /** Runs the main looper, while the background threads work, until done (or about 10 s) */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds; the condition is checked before each round, so a condition that is
        // already true costs no waiting.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // Advances the paused main looper by 50 ms, running any callbacks that are due, such
            // as results posted by background threads.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The real sleep gives other threads time to produce those results; 400 rounds of 25
            // ms is the roughly 10 s of real waiting.
            Thread.sleep(25);
        }
    }

    /** Lets the screens and their background work run for a while */
    static void idle() throws InterruptedException {
        // A fixed 20 rounds with no exit condition: 1 s of looper time and about 0.5 s of real
        // sleep.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    /** Types into a field as a user does: focus, text, then focus elsewhere */
    private static void type(EditText field, String text) {
        // Code reacting to focus changes or to text changes sees the same sequence as a real edit.
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
    }

    private static void choose(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Lets the main looper run after the selection, so a selection callback that is posted
        // rather than run at once reaches the screen.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /**
     * Inserts the profile and makes it the default in one queued task, so no other executor work
     * runs between the two steps; returns the new row id.
     */
    static int addLanPrinter(PrinterEntity profile) throws Exception {
        PrintersModel printers = RawPrinterApp.getDatabase().printersModel();
        return db(() -> {
            // The DAO returns the row id as a long; the screens take it back as an int "id" extra.
            int id = (int) printers.insert(profile);
            printers.setDefault(id);
            return id;
        });
    }

    /**
     * Starts a screen for a stored printer: the "id" extra names the row it edits, and idle lets
     * its background loading finish.
     */
    private static <T extends Activity> T open(Class<T> screen, int id) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
        idle();
        return activity;
    }

    /** Hands the print service a job as other apps and the app's screens do; what reached the printer */
    static byte[] print(LanPrinter printer, Intent intent) throws Exception {
        // A new service instance for each call; onStartCommand below is called directly with flags
        // 0 and start id 1.
        JalviViaPrintService service = Robolectric.buildService(JalviViaPrintService.class).create().get();
        service.onStartCommand(intent, 0, 1);
        // Waits until the LanPrinter has recorded at least one job, for up to the roughly 10 s
        // that settle allows.
        settle(() -> !printer.jobs.isEmpty());
        return printer.next(1);
    }

    static Intent jobIntent(JalviviaPrintJob job) {
        // GSON() serializes the whole job into the JSON string the service reads from this extra.
        return new Intent("jalvivia.action.PRINT").putExtra("jalvivia.action.extra.JOB_JSON", job.GSON());
    }

    /** Prints a line on the current printer */
    static byte[] printLine(LanPrinter printer, String text) throws Exception {
        JalviviaPrintJob job = new JalviviaPrintJob();
        job.println(text);
        return print(printer, jobIntent(job));
    }

    /**
     * Naive search returning the first index where part occurs, or -1. For example, data
     * {1,2,3,2,3} and part {2,3}: i=0 fails at the first byte and i=1 matches, giving 1. An empty
     * part returns 0.
     */
    static int indexOf(byte[] data, byte[] part) {
        // The bound keeps i + j inside data; if part is longer than data, the loop never runs and
        // the result is -1.
        for (int i = 0; i + part.length <= data.length; i++) {
            boolean same = true;
            for (int j = 0; j < part.length && same; j++) same = data[i + j] == part[j];
            if (same) return i;
        }
        return -1;
    }

    /**
     * Follows the path a first-time user takes: home, diverted to the gate, the gate's Configure
     * button, the settings screen, then its add-printer button, which opens the wizard.
     */
    private static Magic wizardFromTheGate() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartTest.awaitGate();
        Intent gateIntent = Shadows.shadowOf(main).getNextStartedActivity();
        // With fresh settings and no added printer, the first start must divert to
        // NotConfiguredActivity.
        assertEquals(NotConfiguredActivity.class.getName(), gateIntent.getComponent().getClassName());
        NotConfiguredActivity gate = Robolectric.buildActivity(NotConfiguredActivity.class, gateIntent).setup().get();
        // The intent this click starts builds the settings-screen MainActivity on the next line.
        gate.findViewById(R.id.btnConfigure).performClick();
        // the app's printer setup: the settings screen, whose "add printer" starts the wizard
        MainActivity setup = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(gate).getNextStartedActivity()).setup().get();
        StartTest.awaitGate();
        // The wizard is expected as an ordinary activity start, not a start for a result.
        setup.findViewById(R.id.btnAddPrinter).performClick();
        Intent wizard = Shadows.shadowOf(setup).getNextStartedActivity();
        assertEquals(Magic.class.getName(), wizard.getComponent().getClassName());
        return Robolectric.buildActivity(Magic.class, wizard).setup().get();
    }

    private static void chooseNetwork(Magic wizard, String host, int port) throws InterruptedException {
        // The LAN radio button reveals the host and port fields; idle gives the form time to show
        // them before typing.
        wizard.findViewById(R.id.radioTransportLAN).performClick();
        idle(); // the network form shows
        type(wizard.findViewById(R.id.editLanHost), host);
        type(wizard.findViewById(R.id.editLanPort), "" + port);
        // The connection attempt runs off the main thread; callers use settle to wait for its
        // outcome.
        wizard.findViewById(R.id.btnTryConnect).performClick();
    }

    @Test
    public void wizardTestsAndSavesANetworkPrinterThenTheGateLetsTheUserThrough() throws Exception {
        Magic wizard = wizardFromTheGate();
        chooseNetwork(wizard, "127.0.0.1", printer.socket.getLocalPort());
        View testPrint = wizard.findViewById(R.id.helloPrint);
        // The test-print button becoming visible is the sign that the connection succeeded; the
        // add button is shown along with it.
        settle(() -> testPrint.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.addPrinter).getVisibility());

        testPrint.performClick();
        // Waits until the test-print button reports enabled again before saving, so the printer's
        // output holds the test print.
        settle(testPrint::isEnabled);
        wizard.findViewById(R.id.addPrinter).performClick();
        settle(wizard::isFinishing);
        assertTrue(wizard.isFinishing());
        // next(5) returns what reached the printer, or null if nothing arrived.
        byte[] out = printer.next(5);
        assertNotNull("the test print reached no printer", out);
        // The test requires at least one byte before the text, not a match at index 0.
        assertTrue(indexOf(out, "It is work".getBytes()) > 0);

        // the row is stored and, as the first real printer, made current; the editor opens with it
        PrinterEntity saved = db(printers::getDefault);
        assertEquals("lan_printer", saved.getName());
        assertEquals("127.0.0.1", saved.getHost());
        assertEquals(printer.socket.getLocalPort(), saved.getPort());
        Intent editor = Shadows.shadowOf(wizard).getNextStartedActivity();
        assertEquals(EditPrinterActivity.class.getName(), editor.getComponent().getClassName());
        // The editor intent must carry the new row's id in the same "id" extra that open uses.
        assertEquals(saved.getId(), editor.getIntExtra("id", 0));

        // the next start goes past the gate
        Shadows.shadowOf(wizard).clearNextStartedActivities();
        // The next-started queue was cleared first, so the null checked below can come only from
        // this new home start, meaning the gate was skipped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartTest.awaitGate();
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void wizardRefusesAnEmptyHostWithTheConnectionError() throws Exception {
        // Binding port 0 and closing at once gives a port with nothing listening on it, so
        // connecting there is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Magic wizard = wizardFromTheGate();
        chooseNetwork(wizard, "", closed.getLocalPort());
        // Waits for a toast whose text contains EscGeneral; the assertion after it requires the
        // word "refused" in any letter case.
        settle(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("EscGeneral"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().toLowerCase().contains("refused"));
        // After a failed connection, neither the add button nor the test-print button may be
        // shown.
        assertEquals(View.GONE, wizard.findViewById(R.id.addPrinter).getVisibility());
        assertEquals(View.GONE, wizard.findViewById(R.id.helloPrint).getVisibility());
    }

    /** Picks the first device the picker lists and hands its answer back to the wizard */
    private static void pick(Magic wizard, int panel, Class<? extends Activity> pickerClass) {
        wizard.findViewById(panel).performClick();
        // The panel click must have started the picker for a result; the returned record holds the
        // intent that is replayed below.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(pickerClass.getName(), asked.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(pickerClass, asked.intent).setup().get();
        // The picker's content root has the device list as its first child; the click below picks
        // position 0.
        ListView devices = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        devices.performItemClick(null, 0, 0);
        // Choosing an item must finish the picker at once, with its result already set.
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and data to the wizard as if the picker had returned.
        Shadows.shadowOf(wizard).receiveResult(asked.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
    }

    @Test
    public void wizardTakesAPairedBluetoothPrinterWithTheProfileItsNameTells() throws Exception {
        // The permission is granted before any adapter call, so the bonded-device list can be
        // read.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("01:02:03:04:05:06");
        Shadows.shadowOf(device).setName("PeriPage_A8+_0506");
        // A single bonded device makes it the first and only item in the picker list.
        Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        Magic wizard = wizardFromTheGate();
        wizard.findViewById(R.id.radioTransportBT).performClick();
        idle();
        pick(wizard, R.id.PanelBT, DeviceListActivity.class);
        idle();
        assertEquals("PeriPage_A8+_0506", ((TextView) wizard.findViewById(R.id.bt_cur_name)).getText().toString());
        assertEquals("01:02:03:04:05:06", ((TextView) wizard.findViewById(R.id.txtMAC)).getText().toString());
        // The driver spinner must land on PeriPage from the device name alone, without user
        // choice.
        assertEquals("PeriPage", ((Spinner) wizard.findViewById(R.id.spinnerDriver)).getSelectedItem());
    }

    @Test
    public void wizardTakesAnAttachedUsbPrinterWithTheProfileItsIdsTell() throws Exception {
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x4348, 0x5584, 0, 0, 0, null, "Paperang", "1.0",
                new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        // Registers the device in the shadow UsbManager with permission already granted, so the
        // USB picker lists it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
        Magic wizard = wizardFromTheGate();
        wizard.findViewById(R.id.radioTransportUSB).performClick();
        idle();
        pick(wizard, R.id.PanelUSB, UsbListActivity.class);
        idle();
        assertEquals("Paperang Printer", ((TextView) wizard.findViewById(R.id.txtUsbName)).getText().toString());
        // The ids appear in decimal: 0x4348 is 17224 and 0x5584 is 21892, so the label must read
        // "VID:17224 PID:21892".
        assertEquals("VID:" + 0x4348 + " PID:" + 0x5584, ((TextView) wizard.findViewById(R.id.txtPidVid)).getText().toString());
        assertEquals("Paperang", ((Spinner) wizard.findViewById(R.id.spinnerDriver)).getSelectedItem());
    }

    @Test
    public void editorStoresAnotherCodePageThatTheNextJobPrintsWith() throws Exception {
        int id = addLanPrinter(printer.profile("lan"));
        EditPrinterActivity editor = open(EditPrinterActivity.class, id);
        // The code-page list is scanned only after the language type is chosen, since the test
        // looks up the code page by name rather than by a fixed position.
        choose(editor, R.id.spinnerLanguageType, 2);
        Spinner codePages = editor.findViewById(R.id.spinnerCodePage);
        for (int i = 0; i < codePages.getCount(); i++) {
            // Selects the position whose label matches exactly; there is no break, so with
            // duplicate labels the last match wins.
            if ("OEM850 Multilingual #2".equals(codePages.getItemAtPosition(i))) choose(editor, R.id.spinnerCodePage, i);
        }
        idle();
        // Reads the row back through the DAO to prove the spinner choices were written, not just
        // shown.
        PrinterEntity row = db(() -> printers.getById(id));
        assertEquals(2, row.getPrintLanguageType());
        assertEquals("OEM850 Multilingual #2", row.getCodePage());

        byte[] out = printLine(printer, "Hello");
        // Index 0 means the job opens with ESC @ followed directly by ESC t 2.
        assertTrue("ESC t 2 after ESC @", indexOf(out, new byte[]{27, '@', 27, 't', 2}) == 0);
        assertTrue(indexOf(out, "Hello\n".getBytes()) > 0);

        // Star's chosen code page (type 4) is selected by ESC GS t
        choose(editor, R.id.spinnerLanguageType, 4);
        // The same scan by name, now under language type 4, looks for the Citizen CP866 entry.
        for (int i = 0; i < codePages.getCount(); i++) {
            if ("CP866 Citizen  #7".equals(codePages.getItemAtPosition(i))) choose(editor, R.id.spinnerCodePage, i);
        }
        idle();
        out = printLine(printer, "Привет мир");
        // Code page 7 is selected with the three-byte ESC GS t form rather than ESC t.
        assertTrue("ESC GS t 7", indexOf(out, new byte[]{27, 29, 't', 7}) > 0);
        // The Cyrillic text must arrive encoded in Cp866, the code page just chosen.
        assertTrue(indexOf(out, "Привет мир\n".getBytes("Cp866")) > 0);
    }

    @Test
    public void editorDeletesThePrinterAndATapOfDeleteAgainDoesNothing() throws Exception {
        int id = addLanPrinter(printer.profile("lan"));
        EditPrinterActivity editor = open(EditPrinterActivity.class, id);
        // Delete must finish the editor and remove the row in the background; idle gives that
        // time.
        editor.findViewById(R.id.btnDelete).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertNull(db(() -> printers.getById(id)));
        // A second tap after the row is gone must not throw; the test passes only if nothing fails
        // here.
        editor.findViewById(R.id.btnDelete).performClick();
    }

    @Test
    public void baseProfileFeedsTheChosenLinesAfterTheJob() throws Exception {
        int id = addLanPrinter(printer.profile("lan"));
        ProfileMediumActivity profile = open(ProfileMediumActivity.class, id);
        // Position 6 of the skipping_lines spinner must be stored as 6 lines.
        choose(profile, R.id.skipping_lines, 6);
        idle();
        assertEquals(6, db(() -> printers.getById(id)).getSkipLinesAfterJob());
        // The stored count appears after the job as ESC d 6.
        assertTrue(indexOf(printLine(printer, "Hello"), new byte[]{27, 'd', 6}) > 0);
    }

    @Test
    public void peripageProfileStoresTheDarkness() throws Exception {
        PrinterEntity peripage = printer.profile("peripage");
        // The profile class set on the entity is what this row is saved with before the peripage
        // screen opens it.
        peripage.setProfileClass("peripage");
        int id = addLanPrinter(peripage);
        ProfilePeripageActivity profile = open(ProfilePeripageActivity.class, id);
        // The dark2 option must store darkness 2.
        profile.findViewById(R.id.dark2).performClick();
        idle();
        assertEquals(2, db(() -> printers.getById(id)).getDarkness());
    }

    @Test
    public void labelProfileStoresTheBytesThatEndTheJob() throws Exception {
        int id = addLanPrinter(printer.profile("lan"));
        ProfileZplActivity profile = open(ProfileZplActivity.class, id);
        ((EditText) profile.findViewById(R.id.editBytesFinish)).setText("1B 70 00 19 FA");
        // The hex text is saved only by this button; setting the text alone stores nothing.
        profile.findViewById(R.id.saveBytes).performClick();
        idle();
        // The column keeps the text as typed, while the job gets the decoded bytes: 1B 70 00 19 FA
        // becomes 27, 'p', 0, 25, 0xFA.
        assertEquals("1B 70 00 19 FA", db(() -> printers.getById(id)).getBytes_finish());
        assertTrue(indexOf(printLine(printer, "Hello"), new byte[]{27, 'p', 0, 25, (byte) 0xFA}) > 0);
    }
}
