/*
 * Checks how reported store purchases move the licence expiry returned by
 * RawPrinterApp.getExpiryDate. It also checks what the licence screen shows in the free, trial and
 * paid states. Purchases come from the test hooks on BillingClient: report replaces the list with
 * a single purchase and calls RawPrinterApp.checkPurchases. tearDown empties the list because it
 * outlives each test. The idle helper, also used by HelpTest, gives background work and the main
 * looper twenty short rounds.
 */
package ru.a402d.rawbtprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.editor.LicenseFragment;
import app.editor.MainFragment;
import app.settings.PrinterSettings;
import ru.a402d.rawbtprinter.activity.MainActivity;

/** The licence: how purchases set its expiry, and the licence screen */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    /**
     * Milliseconds in an hour and in a day, for the expiry sums below.
     */
    private static final long HOUR = 60L * 60 * 1000, DAY = 24 * HOUR;

    @After
    public void tearDown() {
        // The purchase list is static, so a purchase left here would be seen by the next test.
        BillingClient.clearPurchasesForTest();
    }

    static void idle() throws InterruptedException {
        // Twenty rounds of running the main looper with a 10 ms sleep between them, about 200 ms,
        // let work on other threads post its results back.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Google Play reports this one purchase, and the app checks its purchases */
    private static void report(String sku, long time, int state) {
        // Clearing first means the check sees exactly one purchase.
        BillingClient.clearPurchasesForTest();
        BillingClient.addPurchaseForTest(new Purchase(sku, time, "token-" + sku + time, state));
        RawPrinterApp.checkPurchases(null);
    }

    private static long expiry() {
        return RawPrinterApp.getExpiryDate().getTime();
    }

    @Test
    public void eachProductSetsItsExpiry() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        long now = System.currentTimeMillis();
        report("month", now, Purchase.PurchaseState.PURCHASED);
        // A month counts as 32 days from the purchase time, a quarter as 93 and a year as 366;
        // lifetime gives one fixed expiry value.
        assertEquals(now + 32 * DAY, expiry());
        assertFalse(RawPrinterApp.isTrialPeriod());
        report("quarter", now, Purchase.PurchaseState.PURCHASED);
        assertEquals(now + 93 * DAY, expiry());
        report("year", now, Purchase.PurchaseState.PURCHASED);
        assertEquals(now + 366 * DAY, expiry());
        report("lifetime", now, Purchase.PurchaseState.PURCHASED);
        assertEquals(7258118399000L, expiry());
        // a shorter purchase does not cut a longer licence
        report("month", now, Purchase.PurchaseState.PURCHASED);
        assertEquals(7258118399000L, expiry());
    }

    @Test
    public void pendingPurchaseGivesAnHourAndStopsAfterThreeInARow() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        long now = System.currentTimeMillis();
        report("month", now, Purchase.PurchaseState.PENDING);
        // Each pending report adds one hour from its own time: now + 1 h, then now + 2 h for the
        // second, while the third in a row changes nothing.
        assertEquals(now + HOUR, expiry());
        assertFalse(RawPrinterApp.isTrialPeriod());
        report("month", now + HOUR, Purchase.PurchaseState.PENDING);
        assertEquals(now + 2 * HOUR, expiry());
        report("month", now + 2 * HOUR, Purchase.PurchaseState.PENDING);
        assertEquals(now + 2 * HOUR, expiry());
        // a paid purchase ends the run of pending ones
        report("month", now, Purchase.PurchaseState.PURCHASED);
        // The paid month gives the usual 32 days from its time, replacing the hours granted while
        // pending.
        assertEquals(now + 32 * DAY, expiry());
    }

    /**
     * The view of the fragment filling R.id.container, whichever fragment it is now.
     */
    private static View screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void licenceScreenFromMenuAndBanner() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // the menu: products offered, the free version, no free-licence button below 26 jobs
        Shadows.shadowOf(activity).clickMenuItem(R.id.mitem_license);
        idle();
        View root = screen(activity);
        assertEquals("Free version", text(root, R.id.textLicStatus));
        assertEquals(View.VISIBLE, root.findViewById(R.id.skuList).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.free_license).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.purchases_list).getVisibility());

        // the home banner after 26 jobs: the free-licence button resets the counter, no licence
        activity.onBackPressed();
        idle();
        PrinterSettings.getInstance().setCounter(26);
        screen(activity).findViewById(R.id.text_free_click).performClick();
        // Confirming the banner's dialog opens the licence screen again, now with the free-licence
        // button visible.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        root = screen(activity);
        assertEquals(View.VISIBLE, root.findViewById(R.id.free_license).getVisibility());
        root.findViewById(R.id.free_license).performClick();
        idle();
        // Taking the free licence resets the job counter to 0, starts the trial and returns to the
        // home fragment.
        assertEquals(0, PrinterSettings.getInstance().getCounter());
        assertTrue(RawPrinterApp.isTrialPeriod());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);

        // a purchase: premium until its expiry, listed instead of the products
        BillingClient.addPurchaseForTest(new Purchase("year", System.currentTimeMillis(), "t", Purchase.PurchaseState.PURCHASED));
        activity.openLicense();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LicenseFragment);
        root = screen(activity);
        assertEquals("Premium version", text(root, R.id.textLicStatus));
        assertTrue(text(root, R.id.textLicEnd).startsWith("Valid until "));
        assertEquals(View.GONE, root.findViewById(R.id.skuList).getVisibility());
        // The purchases list has one row, for the single year purchase.
        assertEquals(1, ((ListView) root.findViewById(R.id.purchases_list)).getAdapter().getCount());
    }
}
