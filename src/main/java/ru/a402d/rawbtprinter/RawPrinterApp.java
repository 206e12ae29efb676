/*
 * Sets up the printer app's process-wide state when it starts and gives the rest of the code
 * static helpers for notifications, license checks and purchases. onCreate stores a weak reference
 * to the application context, builds the Room database, reads the license fields from shared
 * preferences, connects the billing client and registers two broadcast receivers. Purchases arrive
 * either through the purchases-updated listener or through checkPurchases, and both pass each one
 * to applyPurchase, which extends and saves the expiry that isTrialPeriod compares with the clock.
 * contextRef, preferences, notificationManager and billingClient are set only in onCreate, so
 * static calls that read them before it either return early on a null check or fail.
 */
package ru.a402d.rawbtprinter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.room.Room;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import app.printer.ui.Keypad;
import app.printer.ui.PrinterDbInitializer;
import app.settings.PrinterSettings;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import base.BaseApplication;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesPdf;

import ru.a402d.rawbtprinter.activity.ErrorActivity;
import ru.a402d.rawbtprinter.activity.MainActivity;

public class RawPrinterApp extends BaseApplication {
    /**
     * Refilled by onQueryPurchases with every purchase the last query returned, whatever its
     * state; it is cleared first each time, so it never mixes results of two queries. Raw type, so
     * readers must cast elements to Purchase.
     */
    public static ArrayList purchases = new ArrayList();

    /**
     * Set in onCreate; until then the field itself is null, so getAppContext throws instead of
     * returning null.
     */
    private static WeakReference contextRef;
    private static SharedPreferences preferences;
    private static NotificationManager notificationManager;
    private static AppDatabase database;

    /**
     * Loaded from APP_PURCHASE and APP_EXPIRED in onCreate and changed only by applyPurchase,
     * which writes both back; expiryTime is in epoch milliseconds.
     */
    private static boolean purchased;
    private static long expiryTime;

    /**
     * Counts consecutive one-hour grants in applyPurchase; any longer grant resets it to 0.
     * Persisted as APP_PREPEND.
     */
    private static int prependCount;
    /**
     * Last text posted by showInfo, used to skip repeats; showError clears it so the same info can
     * be posted again after an error.
     */
    static String infoMessage = "";

    /**
     * True only after setup ends with OK and false again after a disconnect; checkPurchases needs
     * it together with billingClient.isReady().
     */
    public static boolean billingReady;
    public static BillingClient billingClient;
    /**
     * Keeps the billing connection alive: each disconnect schedules a reconnect after 5000 ms on
     * the main looper, and each OK setup refreshes the stored license.
     */
    private final BillingClientStateListener billingStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            billingReady = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> reconnect(), 5000);
        }

        // Passes this same listener again, so the next disconnect schedules another retry; an
        // exception from startConnection is swallowed and schedules nothing.
        private void reconnect() {
            try {
                billingClient.startConnection(billingStateListener);
            } catch (Exception ignored) {

            }
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResponseCode) {
            // Any other response code leaves billingReady false and schedules no retry here.
            if(billingResponseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                billingReady = true;
                // No callback: the query only updates the license fields and preferences through
                // applyPurchase.
                checkPurchases(null);
            }
        }
    };

    /**
     * New purchases made while the app runs reach handlePurchases through this listener.
     */
    private final PurchasesUpdatedListener purchasesListener = (billingResult, purchases) -> handlePurchases(billingResult, purchases);

    /**
     * Posts through showNotification only when the text differs from the last one; showInfo("A")
     * twice posts once, but showInfo("A"), showError(...), showInfo("A") posts twice because
     * showError clears infoMessage.
     */
    public static void showInfo(String info) {
        if(infoMessage.equals(info))
            return;
        infoMessage = info;
        showNotification(info, "Info");
    }

    public static void showToast(String msg) {
        Toast.makeText(getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Id 222 is the id showError posts under; without a manager there is nothing to cancel.
     */
    public static void cancelErrorNotification() {
        if(notificationManager != null)
            notificationManager.cancel(222);
    }
    /**
     * Id 444 matches showPdfNotification.
     */
    public static void cancelPdfNotification() {
        if(notificationManager != null)
            notificationManager.cancel(444);
    }

    /**
     * Id 333 matches showVirtualPrinterNotification.
     */
    public static void cancelVirtualPrinterNotification() {
        if(notificationManager != null)
            notificationManager.cancel(333);
    }

    /**
     * Called before every notification on Android 8.0 and later; it returns the id it was given so
     * callers can hand it straight to the builder. The channel is created only when a manager is
     * passed.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static String createNotificationChannel(NotificationManager notificationManager, String id, String name) {
        int importance = NotificationManager.IMPORTANCE_MIN;
        NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_MIN);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        notificationChannel.setSound(soundUri, audioAttributes);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return id;
    }


    /**
     * Throws NullPointerException if called before onCreate, because contextRef is still null.
     */
    public static Context getAppContext() {
        return (Context) contextRef.get();
    }

    /** What the print screens read is set up: the settings know the app's context */
    public static void initialize() {
        PrinterSettings.setContext(getAppContext());
    }

    public static AppDatabase getDatabase() {
        return database;
    }

    /**
     * A new Date on each call; with nothing stored expiryTime is 0, which gives the epoch start.
     */
    public static Date getExpiryDate() {
        return new Date(expiryTime);
    }

    /**
     * Builds an intent for the PDF_DEBUG action carrying both attribute objects, posts it as the
     * View action of notification 444, and also starts that activity at once, so the notification
     * remains as a second way back to it. Returns early, with a log line, when no context is
     * available.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public static void showPdfNotification(AttributesPdf attr, AttributesImage attrImg) {
        String channelId = "";

        final int SDK_INT = Build.VERSION.SDK_INT;
        int flag;
        // FLAG_IMMUTABLE exists from API 23; FLAG_UPDATE_CURRENT makes a reused request code 0
        // pending intent take the new attribute extras instead of keeping old ones.
        if (SDK_INT >= Build.VERSION_CODES.M) flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        else flag = PendingIntent.FLAG_UPDATE_CURRENT;

        if (getAppContext() == null) {
            Log.e("RAW_PRINTER", "FATAL getAppContext() is null");
            return;
        }

        Intent collapse = new Intent("rawbtprinter.a402d.ru.PDF_DEBUG");

        collapse.putExtra("attrPdf", attr);
        collapse.putExtra("attrImg", attrImg);
        // NEW_TASK is needed because startActivity below is called on the application context, not
        // an activity.
        collapse.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntentCollapse = PendingIntent.getActivity(getAppContext(), 0, collapse, flag);
        try {

            // Below Android 8.0 channelId stays empty; the compat builder does not use a channel
            // id on those versions.
            if (SDK_INT >= Build.VERSION_CODES.O) {
                channelId = createNotificationChannel(notificationManager, "pdf_notify", "Pdf printer");
            }

            Notification notification = null;
            if (SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(getAppContext(), channelId);

                Notification.Action.Builder actions = new Notification.Action.Builder(
                        Icon.createWithResource(getAppContext(), R.drawable.ic_stat_print),
                        getAppContext().getString(R.string.View), pendingIntentCollapse);

                builder.setSmallIcon(R.drawable.ic_stat_print);

                builder.setCategory(Notification.CATEGORY_PROGRESS)
                        .setColor(ContextCompat.getColor(getAppContext(), R.color.colorPrimary));

                builder.setOngoing(false);
                builder.setAutoCancel(true);
                builder.setContentTitle(getAppContext().getString(R.string.pdf_printer));
                builder.addAction(actions.build());
                notification = builder.build();
            } else { //Android < 8
                NotificationCompat.Builder b = new NotificationCompat.Builder(getAppContext(), channelId);
                b.setSmallIcon(R.drawable.ic_stat_print);
                // Category and colour are set only from Lollipop on.
                if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    b.setCategory(NotificationCompat.CATEGORY_PROGRESS).setColor(getAppContext().getResources().getColor(R.color.colorPrimary));
                b.setOngoing(false);
                b.setAutoCancel(true);
                b.setContentTitle(getAppContext().getString(R.string.pdf_printer));
                b.addAction(0, getAppContext().getString(R.string.View), pendingIntentCollapse);
                notification = b.build();
            }
            if (notificationManager != null) {
                notificationManager.notify(444, notification);
            }

            // If no activity handles the action, the exception is caught and printed after the
            // notification has already been posted.
            getAppContext().startActivity(collapse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * expireIn enters as the purchase time and leaves as the new expiry: a "month" bought at T
     * gives T + 32 × 86,400,000 = T + 2,764,800,000 ms, "quarter" adds 93 days, "year" 366 days
     * and "hour" 3,600,000 ms. "lifetime" replaces it with a fixed constant, and an unknown SKU
     * leaves it at the purchase time.
     */
    private static void applyPurchase(String orderId, long expireIn, String purchaseToken) {
        SharedPreferences.Editor editor = preferences.edit();

        // The grant goes ahead when nothing was purchased yet, or, from the check below, when the
        // new expiry is later than the stored one.
        boolean reject = !purchased;

        switch (orderId) {
            case "hour":
                expireIn += 60 * 60 * 1000;
                break;
            case "month":
                expireIn += 32L * 24 * 60 * 60 * 1000;
                break;
            case "quarter":
                expireIn += (30L * 3 + 3) * 24 * 60 * 60 * 1000;
                break;
            case "year":
                expireIn += 366L * 24 * 60 * 60 * 1000;
                break;
            case "lifetime":
                expireIn = 7258118399000L;
                break;
        }

        if (expireIn > expiryTime) {
            reject = true;
        }

        // Consumes non-hour purchases with one whole day or less left, so the product can be
        // bought again; TimeUnit truncates, so 1.9 days left gives 1 and is consumed, and an
        // already expired purchase gives a negative count and is consumed too. A lifetime purchase
        // never reaches this.
        if (TimeUnit.DAYS.convert(
                expireIn - System.currentTimeMillis(),
                TimeUnit.MILLISECONDS)
                <= 1 && !"hour".equals(orderId)) {
            ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
            consumeParams.setPurchaseToken(purchaseToken);
            billingClient.consumeAsync(consumeParams.build(), (billingResult, s) -> onConsumed(billingResult, s));
        }

        if (reject) {

            // Limits back-to-back hour grants: with count 0, hour grants save 1, then 2, and the
            // third sets 3 and returns before anything is saved, so preferences still hold 2. Any
            // non-hour grant resets the count and proceeds.
            if ("hour".equals(orderId)) {
                prependCount++;
            } else {
                prependCount = 0;
            }

            if (prependCount >= 3) {
                return;
            }

            editor.putInt("APP_PREPEND", prependCount);

            // Expiry only moves forward; a first purchase whose expiry is not later still sets
            // purchased below.
            if (expireIn > expiryTime) {
                expiryTime = expireIn;
                editor.putLong("APP_EXPIRED", expiryTime);
            }

            purchased = true;
            editor.putBoolean("APP_PURCHASE", true);
            // commit writes synchronously, so the saved license is on disk before MainActivity
            // starts with the LICENSE action.
            editor.commit();

            try {
                // Hour grants from pending purchases get no success notice, only the MainActivity
                // launch.
                if (!"hour".equals(orderId))
                    showInfo(getAppContext().getString(R.string.billing_success));

                Intent intent = new Intent(getAppContext(), MainActivity.class);
                intent.setAction("rawbtprinter.a402d.ru.LICENSE");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getAppContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the soft keyboard, then turns enabled, selected and focusable off and back on in one
     * call, which drops the view's focus; the field always ends enabled, focusable and selected,
     * whatever its state before.
     */
    public static void resetEditText(EditText editText, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
        editText.setEnabled(false);
        editText.setSelected(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);


        editText.setEnabled(true);
        editText.setSelected(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
    }

    /**
     * True when never purchased or when the clock is past expiryTime; a purchased flag with expiry
     * 0 still counts as trial.
     */
    public static boolean isTrialPeriod() {
        return !purchased || System.currentTimeMillis() > expiryTime;
    }

    /**
     * Same result as isTrialPeriod.
     */
    public static boolean isFreeVersion() {
        return isTrialPeriod();
    }

    private static void onConsumed(BillingResult billingResult, String s) {
    }

    private static void onAcknowledged(BillingResult billingResult) {
    }

    /**
     * Only acts on an OK result with a non-empty list. PURCHASED items are applied by their first
     * SKU and acknowledged on every update; PENDING items get a one-hour grant from their purchase
     * time; other states are skipped.
     */
    private static void handlePurchases(BillingResult billingResult, List purchases) {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
            for(Object obj : purchases) {
                Purchase item = (Purchase) obj;

                if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                    // Only the first SKU of a purchase decides its duration.
                    applyPurchase((String) item.getSkus().get(0), item.getPurchaseTime(), item.getPurchaseToken());
                    BillingClient client = billingClient;
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(item.getPurchaseToken()).build();

                    client.acknowledgePurchase(acknowledgePurchaseParams, billingResult1 -> onAcknowledged(billingResult1));
                }
                if (item.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // A pending payment is treated as an hour purchase, so the prependCount limit
                    // in applyPurchase applies to it.
                    applyPurchase("hour", item.getPurchaseTime(), item.getPurchaseToken());
                }
            }
        }
    }

    private static void onAcknowledgeResult(BillingResult billingResult) {
    }

    /**
     * Clears the public list before checking the result, so a failed query leaves it empty. Unlike
     * handlePurchases, it acknowledges only purchases not yet acknowledged, since a query returns
     * the same purchases again on each reconnect.
     */
    private static void onQueryPurchases(Runnable cb, BillingResult billingResult, List purchases) {
        RawPrinterApp.purchases.clear();
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases.size() > 0) {
            for(Object obj : purchases) {
                Purchase item = (Purchase) obj;
                RawPrinterApp.purchases.add(item);
                if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    applyPurchase((String) item.getSkus().get(0), item.getPurchaseTime(), item.getPurchaseToken());
                    if (!item.isAcknowledged()) {
                        BillingClient client = billingClient;
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(item.getPurchaseToken()).build();

                        client.acknowledgePurchase(acknowledgePurchaseParams, billingResult1 -> onAcknowledgeResult(billingResult1));
                    }
                }
                if (item.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    applyPurchase("hour", item.getPurchaseTime(), item.getPurchaseToken());
                }
            }
        }
        // The callback is posted to the main looper whether or not the query succeeded, so the
        // caller always continues.
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(cb);
        }
    }

    /**
     * Without a notification manager the text is only logged; without a context it logs and
     * returns.
     */
    public static void showNotification(String info, String caption) {
        if (notificationManager == null) {
            Log.i("myApp", info);
            return;
        }

        if (getAppContext() == null) {
            Log.e("JALVIVIA_PRINTER", "FATAL getAppContext() is null");
            return;
        }
        try {

            int SDK_INT = Build.VERSION.SDK_INT;
            String channelId = "";
            if (SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id is the Class toString, "class " followed by this class's full
                // name.
                channelId = createNotificationChannel(notificationManager, RawPrinterApp.class.toString(), "Work progress display");
            }


            Notification notification = null;
            if (SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(getAppContext(), channelId);
                builder.setSmallIcon(R.drawable.ic_stat_print);

                builder.setCategory(Notification.CATEGORY_PROGRESS)
                        .setColor(ContextCompat.getColor(getAppContext(), R.color.colorPrimary));

                builder.setOngoing(false);
                builder.setAutoCancel(true);
                builder.setContentTitle(caption);
                builder.setContentText(info);

                notification = builder.build();
            } else { //Android < 8
                NotificationCompat.Builder b = new NotificationCompat.Builder(getAppContext(), channelId);
                b.setSmallIcon(R.drawable.ic_stat_print);
                if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    b.setCategory(NotificationCompat.CATEGORY_PROGRESS).setColor(getAppContext().getResources().getColor(R.color.colorPrimary));
                b.setOngoing(false);
                b.setAutoCancel(true);
                b.setContentTitle(caption);
                b.setContentText(info);
                notification = b.build();
            }

            // Fixed id 1, so each new info notification replaces the previous one.
            notificationManager.notify(1, notification);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Posts notification 333 whose action reuses the caller's intent to open the preview by hand;
     * on Android 8.0 and later a second action opens the overlay-permission screen for this
     * package.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public static void showVirtualPrinterNotification(Intent collapse) {
        String channelId = "";

        final int SDK_INT = Build.VERSION.SDK_INT;
        int flag;
        // No FLAG_UPDATE_CURRENT here: if an equal pending intent with request code 0 already
        // exists, its earlier extras are kept.
        if (SDK_INT >= Build.VERSION_CODES.M) flag = PendingIntent.FLAG_IMMUTABLE;
        else flag = 0;

        if (getAppContext() == null) {
            Log.e("RAW_PRINTER", "FATAL getAppContext() is null");
            return;
        }

        PendingIntent pendingIntentCollapse = PendingIntent.getActivity(getAppContext(), 0, collapse, flag);
        try {

            if (SDK_INT >= Build.VERSION_CODES.O) {
                channelId = createNotificationChannel(notificationManager, "virtual_printer_notify", "Virtual printer notify");
            }

            Notification notification = null;
            if (SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(getAppContext(), channelId);

                Notification.Action.Builder actions = new Notification.Action.Builder(
                        Icon.createWithResource(getAppContext(), R.drawable.ic_print_black_18dp),
                        getAppContext().getString(R.string.open_preview_manual), pendingIntentCollapse);

                builder.setSmallIcon(R.drawable.ic_stat_print);
                builder.setCategory(Notification.CATEGORY_PROGRESS)
                        .setColor(ContextCompat.getColor(getAppContext(), R.color.colorPrimary));
                builder.setOngoing(false);
                builder.setAutoCancel(true);
                builder.setContentTitle(getAppContext().getString(R.string.virtual_printer));
                builder.setContentText(getAppContext().getString(R.string.auto_open_not_allowed));
                builder.addAction(actions.build());

                // The settings intent differs in action and data from the preview intent, so
                // sharing request code 0 still gives a separate pending intent.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getAppContext().getPackageName()));
                PendingIntent pendingIntent = PendingIntent.getActivity(getAppContext(), 0, intent, flag);

                Notification.Action.Builder allowActions = new Notification.Action.Builder(
                        Icon.createWithResource(getAppContext(), R.drawable.ic_settings_black_24dp),
                        getAppContext().getString(R.string.allow), pendingIntent);
                builder.addAction(allowActions.build());

                notification = builder.build();
            } else { //Android < 8
                NotificationCompat.Builder b = new NotificationCompat.Builder(getAppContext(), channelId);
                b.setSmallIcon(R.drawable.ic_stat_print);
                if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    b.setCategory(NotificationCompat.CATEGORY_PROGRESS).setColor(getAppContext().getResources().getColor(R.color.colorPrimary));
                b.setOngoing(false);
                b.setAutoCancel(true);
                b.setContentTitle(getAppContext().getString(R.string.virtual_printer));
                b.setContentText(getAppContext().getString(R.string.auto_open_not_allowed));
                b.addAction(0, getAppContext().getString(R.string.open_preview_manual), pendingIntentCollapse);
                notification = b.build();
            }
            if (notificationManager != null) {
                notificationManager.notify(333, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries in-app purchases when billing is connected and ready; otherwise posts the callback
     * straight away so the caller proceeds with the stored license. In both paths the callback
     * runs on the main looper.
     */
    public static void checkPurchases(Runnable cb) {
        if (billingReady && billingClient.isReady()) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType("inapp")
                            .build(),
                    (billingResult, purchases) -> onQueryPurchases(cb, billingResult, purchases));
        } else if (cb != null) {
            new Handler(Looper.getMainLooper()).post(cb);
        }
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    public static void showError(String subj) {
        // Logs a stack trace built from subj to show the call site, without throwing.
        Log.d("myApp", Log.getStackTraceString(new Exception(subj)));
        String channelId = "";
        infoMessage = "";

        // A "perm" subject is only logged and clears infoMessage; no notification or screen is
        // shown.
        if ("perm".equals(subj))
            return;

        if (getAppContext() == null) {
            Log.e("JALVIVIA_PRINTER_APP", "FATAL in showError. " + subj);
            return;
        }

        Intent collapse = new Intent(getAppContext(), ErrorActivity.class);
        // NEW_DOCUMENT opens ErrorActivity as its own recents entry; NEW_TASK is needed to start
        // it from the application context.
        collapse.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        collapse.putExtra(Intent.EXTRA_SUBJECT, subj);

        final int SDK_INT = Build.VERSION.SDK_INT;
        int flag;
        if (SDK_INT >= Build.VERSION_CODES.M) flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        else flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // Same request code 0 as the PDF notification but a different intent, so the two pending
        // intents stay separate; FLAG_UPDATE_CURRENT puts the new subject in the extras.
        PendingIntent pendingIntentCollapse = PendingIntent.getActivity(getAppContext(), 0, collapse, flag);
        try {
            if (SDK_INT >= Build.VERSION_CODES.O) {
                channelId = createNotificationChannel(notificationManager, "error_notify", "Notify about error");
            }

            Notification notification = null;
            if (SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(getAppContext(), channelId);
                Notification.Action.Builder actions = new Notification.Action.Builder(
                        Icon.createWithResource(getAppContext(), R.drawable.ic_stat_print), getAppContext().getString(R.string.View), pendingIntentCollapse);


                builder.setSmallIcon(R.drawable.ic_stat_print);

                builder.setCategory(Notification.CATEGORY_ERROR)
                        .setColor(ContextCompat.getColor(getAppContext(), R.color.red));
                builder.setOngoing(false);
                builder.setAutoCancel(true);
                builder.setContentTitle(getAppContext().getString(R.string.error));
                builder.setContentText(subj);
                builder.addAction(actions.build());
                notification = builder.build();
            } else { //Android < 8
                NotificationCompat.Builder b = new NotificationCompat.Builder(getAppContext(), channelId);
                b.setSmallIcon(R.drawable.ic_stat_print);
                if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    b.setCategory(NotificationCompat.CATEGORY_ERROR).setColor(getAppContext().getResources().getColor(R.color.red));
                b.setOngoing(false);
                b.setAutoCancel(true);
                b.setContentTitle(getAppContext().getString(R.string.error));
                b.setContentText(subj);
                b.addAction(0, getAppContext().getString(R.string.View), pendingIntentCollapse);
                notification = b.build();
            }
            if (notificationManager != null) {
                notificationManager.notify(222, notification);
            }
            // Shows the error screen at once; the notification under id 222 stays as a way back to
            // it.
            getAppContext().startActivity(collapse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: every static helper reads the context through contextRef.
        contextRef = new WeakReference(getApplicationContext());
        PrinterSettings.setContext(this);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Both migrations are registered so an older on-disk database is upgraded instead of
        // failing to open.
        database = Room.databaseBuilder(this, AppDatabase.class, "database")
                .addMigrations(AppDatabase.FIRST_MIGRATION)
                .addMigrations(AppDatabase.SECOND_MIGRATION)
                .build();

        preferences = getSharedPreferences("jalvivia_settings", Context.MODE_PRIVATE);
        // License fields are loaded before billing connects, because a finished setup calls
        // checkPurchases, which reaches applyPurchase and uses preferences and expiryTime.
        purchased = preferences.getBoolean("APP_PURCHASE", false);
        expiryTime = preferences.getLong("APP_EXPIRED", 0);
        prependCount = preferences.getInt("APP_PREPEND", 0);

        try {
            // enablePendingPurchases is what lets PENDING purchases arrive, which handlePurchases
            // and onQueryPurchases turn into hour grants.
            billingClient = BillingClient.newBuilder(this)
                    .setListener(purchasesListener)
                    .enablePendingPurchases()
                    .build();

            billingClient.startConnection(billingStateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // On the new-image broadcast, toasts the saved name through the save_as_mask format, or
        // the storage-permission FAQ text when NAME is missing; any exception is dropped.
        IntentFilter newImageFilter = new IntentFilter("jalvivia.sdk.emulator.new_image");
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Toast msg;
                try {
                    String name = intent.getStringExtra("NAME");
                    if (name == null) {
                        msg = Toast.makeText(context, R.string.faq_WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG);
                    } else {
                        msg = Toast.makeText(context, String.format(getAppContext().getString(R.string.save_as_mask), name), Toast.LENGTH_LONG);
                    }
                    msg.show();
                } catch (Exception ignored) {
                }
            }
        }, newImageFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);

        // On the new-preview broadcast, opens the cached share/jalvivia_temp_prn.prn file with any
        // PRN_VIEW handler, then always posts the virtual printer notification with the same
        // intent so the preview can still be opened if the launch did not show.
        IntentFilter newPreviewFilter = new IntentFilter("jalvivia.sdk.emulator.new_preview");
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                try{


                    // choice app and open preview

                    Intent sendIntent = new Intent();
                    sendIntent.setAction("jalvivia.sdk.PRN_VIEW");
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    // Get full path
                    File file = new File(context.getCacheDir(), "share");
                    Uri path = Uri.fromFile(new File(file.getPath(), "jalvivia_temp_prn.prn"));
                    sendIntent.putExtra(Intent.EXTRA_STREAM,path);

                    context.startActivity(sendIntent);

                    RawPrinterApp.showVirtualPrinterNotification(sendIntent);
                }catch(Exception e){
                    // A failed launch is shown to the user as a toast with the exception message,
                    // and nothing is posted.
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, newPreviewFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);

        Keypad.getInstance();

        // Seeding runs on AsyncTask's background executor, since Room refuses queries on the main
        // thread by default.
        AsyncTask.execute(PrinterDbInitializer::seedDefaultPrinters);
    }

    @Override
    public void onTerminate() {
        // Only delegates to the base class.
        super.onTerminate();
    }
}
