package ru.a402d.rawbtprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;

import app.settings.PrinterSettings;

import ru.a402d.rawbtprinter.activity.MainActivity;
import ru.a402d.rawbtprinter.activity.NotConfiguredActivity;

/** The app's start: the home screen, the "not configured" gate and the licence state */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() throws Exception {
        BillingClient.clearPurchasesForTest();
        newSettings();
    }

    /**
     * PrinterSettings is the process's singleton, and Robolectric keeps statics from test to test:
     * each test's app gets its own, as a new process would (the start-up seeding reads it)
     */
    static void newSettings() throws Exception {
        Field instance = PrinterSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void setPrinter(int protocol, String mac) {
        RuntimeEnvironment.getApplication().getSharedPreferences("printer_settings", Context.MODE_PRIVATE).edit()
                .putInt("TRANSPORT_TYPE", protocol).putString("TRANSPORT_CONNECTING_MAC", mac).commit();
    }

    /** Waits for the gate's check, which reads the database on the serial executor, and its answer */
    static void awaitGate() throws Exception {
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get();
        ShadowLooper.idleMainLooper();
    }

    /** Starts the launcher activity and returns the activity it sent the user to, if any */
    private static Intent start(MainActivity[] started) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitGate();
        if (started != null) started[0] = activity;
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((Button) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeGridShowsWithTheFreeBanner() throws Exception {
        setPrinter(2, "00:00:00:00:00:00");
        MainActivity[] activity = new MainActivity[1];
        assertNull(start(activity));
        View root = activity[0].findViewById(R.id.grid_view).getRootView();
        assertEquals("Home", text(root, R.id.btn_main_home));
        assertEquals("Editor", text(root, R.id.btn_main_edit));
        assertEquals("Text", text(root, R.id.btn_main_txt));
        assertEquals("PDF", text(root, R.id.btn_main_pdf));
        assertEquals("Image", text(root, R.id.btn_main_img));
        assertEquals("Settings", text(root, R.id.btn_main_setting));
        assertEquals(View.VISIBLE, root.findViewById(R.id.text_free1).getVisibility());
    }

    @Test
    public void gateShowsUntilAPrinterIsSet() throws Exception {
        setPrinter(0, "00:00:00:00:00:00");
        assertEquals(NotConfiguredActivity.class.getName(), start(null).getComponent().getClassName());
        setPrinter(1, "00:00:00:00:00:00");
        assertEquals(NotConfiguredActivity.class.getName(), start(null).getComponent().getClassName());
        setPrinter(1, "01:02:03:04:05:06");
        assertNull(start(null));

        // the gate sends the user on once a printer is set
        NotConfiguredActivity gate = Robolectric.buildActivity(NotConfiguredActivity.class).setup().get();
        awaitGate();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void licenceStaysUnpaidUnlessAValidPurchaseIsReported() throws Exception {
        setPrinter(2, "");
        MainActivity[] activity = new MainActivity[1];
        start(activity);
        assertTrue(RawPrinterApp.isFreeVersion());
        assertEquals(View.VISIBLE, activity[0].findViewById(R.id.text_free1).getVisibility());

        // a month bought 40 days ago has run out: still free
        long day = 24L * 60 * 60 * 1000;
        BillingClient.addPurchaseForTest(new Purchase("month", System.currentTimeMillis() - 40 * day, "t1", Purchase.PurchaseState.PURCHASED));
        RawPrinterApp.checkPurchases(null);
        assertTrue(RawPrinterApp.isFreeVersion());

        // a month bought today: premium for 32 days, and the banner goes
        BillingClient.addPurchaseForTest(new Purchase("month", System.currentTimeMillis(), "t2", Purchase.PurchaseState.PURCHASED));
        RawPrinterApp.checkPurchases(null);
        assertFalse(RawPrinterApp.isFreeVersion());
        assertTrue(RawPrinterApp.getExpiryDate().getTime() > System.currentTimeMillis() + 31 * day);
        start(activity);
        assertEquals(View.GONE, activity[0].findViewById(R.id.text_free1).getVisibility());
    }
}
