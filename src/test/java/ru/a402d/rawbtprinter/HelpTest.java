/*
 * Drives MainActivity under Robolectric through the help pages, the licence screen's bundled asset
 * pages and the error screen. Each test first calls start, which builds the activity, lets its
 * queued work run through LicenceTest.idle and clears the activities started during launch. After
 * that, click presses a view in whichever fragment currently fills R.id.container and returns the
 * next started activity, so each intent check reads only what that press started. Fragment swaps
 * are checked through shown, which reads the container's current fragment.
 */
package ru.a402d.rawbtprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.editor.ConnectFaqFragment;
import app.editor.ErrorFaqFragment;
import app.editor.LicenseFaqFragment;
import ru.a402d.rawbtprinter.activity.ErrorActivity;
import ru.a402d.rawbtprinter.activity.MainActivity;

/** The help pages, the licence screen's bundled pages and the error screen */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private MainActivity activity;

    /**
     * Reads the fragment now in R.id.container, so after a swap click looks up ids in the new
     * page.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Returns null when the press only swaps fragments; those steps ignore the result and check
     * shown instead.
     */
    private Intent click(int id) throws InterruptedException {
        shown().getView().findViewById(id).performClick();
        LicenceTest.idle();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private void start() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LicenceTest.idle();
        // Without this, the intents fired during launch would be returned by the first click.
        Shadows.shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void helpPagesOpenAndTheirLinksStartIntents() throws Exception {
        start();
        Shadows.shadowOf(activity).clickMenuItem(R.id.mitem_faq);
        LicenceTest.idle();
        Intent intent = click(R.id.sendEmail);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:support@printer.example", intent.getDataString());
        intent = click(R.id.link_youtube_chrome_bag);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=AFjY6DX6y0I", intent.getDataString());
        assertEquals("ru.a402d.rawbtprinter.activity.PermissionsActivity", click(R.id.settings_permissions).getComponent().getClassName());

        // Opens the licence help page in the same container, so its own link is found through
        // shown.
        click(R.id.link_faq_license);
        assertTrue(shown() instanceof LicenseFaqFragment);
        intent = click(R.id.link_faq_google_payments);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://support.google.com/googleplay/answer/1267137?co=GENIE.Platform%3DAndroid&hl=en", intent.getDataString());

        // Back returns to the main help page, where the error and connection links are.
        activity.onBackPressed();
        LicenceTest.idle();
        click(R.id.faq_error);
        assertTrue(shown() instanceof ErrorFaqFragment);
        click(R.id.faq_connect);
        assertTrue(shown() instanceof ConnectFaqFragment);
    }

    @Test
    public void licenceMenuShowsTheBundledPages() throws Exception {
        start();
        activity.openLicense();
        LicenceTest.idle();
        String[] pages = {"open_source_licenses.html", "privacy_policy.html"};
        // Menu item ids 2 and 3 map to pages[0] and pages[1] through item - 2.
        for (int item = 2; item <= 3; item++) {
            Shadows.shadowOf(activity).clickMenuItem(item);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The page is the first child of the dialog's custom panel, read through the appcompat
            // id.
            WebView page = (WebView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
            assertEquals("file:///android_asset/" + pages[item - 2], Shadows.shadowOf(page).getLastLoadedUrl());
            // Opening the asset throws an IOException if the page is not bundled, so the file's
            // presence is checked as well as the URL.
            activity.getAssets().open(pages[item - 2]).close();
        }
    }

    @Test
    public void errorScreenShowsTheReportedError() throws Exception {
        start();
        RawPrinterApp.showError("perm");
        // The "perm" message starts no activity, unlike the ordinary message below.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        RawPrinterApp.showError("Printer not connected");
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The captured intent is replayed into a fresh ErrorActivity so the shown text can be
        // read.
        ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, next).setup().get();
        assertEquals("Printer not connected", ((TextView) screen.findViewById(R.id.errorText)).getText().toString());
    }
}
