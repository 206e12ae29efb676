/*
 * Shows the license state and lets the user buy one of four in-app products: month, quarter, year
 * and lifetime. Product details are requested asynchronously from the billing client held in
 * RawPrinterApp, and the response fills the four volatile SKU fields and posts price labels to the
 * main thread through handler. Buy buttons do nothing until their SKU field is filled, then launch
 * the billing flow on the single-thread executor. Refresh, by swipe, button or menu, re-queries
 * products and re-checks purchases, and the callback updates the status text and purchases list on
 * the main thread.
 */
package app.editor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import adapters.PurchaseListAdapter;

import app.settings.PrinterSettings;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.activity.MainActivity;

public class LicenseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Purchase flows and purchase-list loads run here one at a time, off the main thread, so two
     * buy taps never launch flows at once.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts UI work back to the main thread from billing callbacks and executor tasks.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * These are filled by onSkuDetailsResponse in a billing callback and read by click handlers
     * and executor tasks, hence volatile; null means the product has not loaded and its buy button
     * is ignored.
     */
    volatile SkuDetails monthSku = null;
    volatile SkuDetails quarterSku = null;
    volatile SkuDetails yearSku = null;
    volatile SkuDetails lifetimeSku = null;

    private Activity activity;
    private View rootView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ListView purchasesList;
    private PurchaseListAdapter skuAdapter;

    private void onBuyQuarterClick(View view) {
        if (quarterSku == null) return;
        executor.execute(this::purchaseQuarter);
    }

    private void purchaseYear() {
        BillingFlowParams f = BillingFlowParams.newBuilder().setSkuDetails(yearSku).build();
        int responseCode = RawPrinterApp.billingClient.launchBillingFlow(activity, f).getResponseCode();
        // 7 is the billing library's already-owned response; a refresh then re-reads purchases so
        // the status shows the existing purchase. Other codes are not acted on here.
        if ( responseCode == 7){
            // already purchased
            onRefresh();
        }
    }

    private void onBuyYearClick(View view) {
        if (yearSku == null) return;
        executor.execute(this::purchaseYear);
    }

    private void refreshAfterSync() {
        // Runs on the main thread after checkPurchases completes during a refresh, and clears the
        // spinner that onRefresh started.
        updateLicenseStatus();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void postRefresh() {
        handler.post(this::refreshAfterSync);
    }

    private void updatePurchasesList() {
        try {
            ViewGroup.LayoutParams params = purchasesList.getLayoutParams();
            int cnt = RawPrinterApp.purchases.size();
            // Sizes the list to fit every row at 68 dp each, converting dp to pixels with
            // densityDpi/160. For example, 3 purchases at 480 dpi give 3*68*480/160 = 612 px, and
            // multiplying before dividing keeps integer truncation to the final step.
            params.height = cnt * 68 * getResources().getDisplayMetrics().densityDpi / 160;
            purchasesList.setLayoutParams(params);
            skuAdapter.setItems(RawPrinterApp.purchases);
            skuAdapter.notifyDataSetChanged();
            // With purchases, the product offers are hidden and the list is shown; with none,
            // offers appear only when billing is ready.
            if (cnt > 0) {
                rootView.findViewById(R.id.skuList).setVisibility(View.GONE);
                purchasesList.setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.skuList).setVisibility(RawPrinterApp.billingReady ? View.VISIBLE : View.GONE);
                purchasesList.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    private void postUpdatePurchases() {
        // Skips the update while the purchase list has not been loaded, so updatePurchasesList
        // never sizes from a null list.
        if (RawPrinterApp.purchases == null) return;
        this.handler.post(this::updatePurchasesList);
    }

    private void loadPurchasesInBackground() {
        // The null check runs on the executor, but the view changes themselves are posted back to
        // the main thread.
        executor.execute(this::postUpdatePurchases);
    }

    private void queryProducts() {
        // Both the app-level flag and the client's own readiness must hold; otherwise no query is
        // made and the SKU fields keep their previous values.
        if (!RawPrinterApp.billingReady) return;
        if (!RawPrinterApp.billingClient.isReady()) return;
        List<String> skuList = new ArrayList<>();
        skuList.add("month");
        skuList.add("quarter");
        skuList.add("year");
        skuList.add("lifetime");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // All four products are requested as one-time in-app items, and onSkuDetailsResponse
        // expects exactly these four back.
        params.setSkusList(skuList).setType("inapp");
        RawPrinterApp.billingClient.querySkuDetailsAsync(params.build(), this::onSkuDetailsResponse);
    }

    private void showMonthPrice(SkuDetails d) {
        TextView tv = rootView.findViewById(R.id.sku_1_price);
        tv.setText(d.getPrice());
    }

    private void showQuarterPrice(SkuDetails d) {
        TextView tv = rootView.findViewById(R.id.sku_3_price);
        tv.setText(d.getPrice());
    }

    private void showYearPrice(SkuDetails d) {
        TextView tv = rootView.findViewById(R.id.sku_12_price);
        tv.setText(d.getPrice());
    }

    private void showLifetimePrice(SkuDetails d) {
        TextView tv = rootView.findViewById(R.id.sku_lifetime);
        tv.setText(d.getPrice());
    }

    private void showLoadError() {
        try {
            rootView.findViewById(R.id.skuList).setVisibility(View.GONE);
            Toast.makeText(requireActivity(), getString(R.string.lic_not_avaiable), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onSkuDetailsResponse(BillingResult d, List<SkuDetails> skuDetailsList) {
        boolean skuLoadedOk = true;

        // A non-zero response, a null list or any count other than four counts as failure, so a
        // partial set of products is never applied and the offers are hidden instead.
        if (d.getResponseCode() != 0 || skuDetailsList == null || skuDetailsList.size() != 4) {
            skuLoadedOk = false;
        } else {
            // Process the result.
            for (final SkuDetails skuDetails : skuDetailsList) {
                String sku = skuDetails.getSku();
                // Each SKU is stored before its price is posted, so by the time a price shows, its
                // buy button will act; ids outside the four cases are ignored.
                switch (sku) {
                    case "month":
                        monthSku = skuDetails;
                        this.handler.post(() -> showMonthPrice(skuDetails));
                        break;
                    case "quarter":
                        quarterSku = skuDetails;
                        this.handler.post(() -> showQuarterPrice(skuDetails));
                        break;
                    case "year":
                        yearSku = skuDetails;
                        this.handler.post(() -> showYearPrice(skuDetails));
                        break;
                    case "lifetime":
                        lifetimeSku = skuDetails;
                        this.handler.post(() -> showLifetimePrice(skuDetails));
                        break;
                }
            }
        }
        if (skuLoadedOk) return;
        // The error display is posted because this callback is not assumed to run on the main
        // thread.
        this.handler.post(this::showLoadError);
    }

    private void purchaseLifetime() {
        BillingFlowParams f = BillingFlowParams.newBuilder().setSkuDetails(lifetimeSku).build();
        int responseCode = RawPrinterApp.billingClient.launchBillingFlow(activity, f).getResponseCode();
        if ( responseCode == 7){
            // already purchased
            onRefresh();
        }
    }

    private void onBuyLifetimeClick(View view) {
        if (lifetimeSku == null) return;
        executor.execute(this::purchaseLifetime);
    }

    private void onFaqClick(View view) {
        MainActivity ma = (MainActivity) requireActivity();
        ma.showLicenseFaq();
    }

    private void onFreeLicenseClick(View view) {

        // Resets the counter that updateLicenseStatus compares against 25, so the free-license
        // button hides on the next status update; MainActivity then handles activation.
        PrinterSettings.getInstance().setCounter(0);
        ((MainActivity) requireActivity()).onFreeLicenseActivated();
    }

    private void refreshLicenseUi() {
        // Used as the checkPurchases callback in onCreateView; unlike postRefresh, it leaves the
        // spinner alone because no refresh was started.
        handler.post(this::updateLicenseStatus);
    }

    private void onRefreshClick(View view) {
        onRefresh();
    }

    private void purchaseMonth() {
        BillingFlowParams f = BillingFlowParams.newBuilder().setSkuDetails(monthSku).build();
        int responseCode = RawPrinterApp.billingClient.launchBillingFlow(activity, f).getResponseCode();
        if ( responseCode == 7){
            // already purchased
            onRefresh();
        }
    }

    private void onBuyMonthClick(View view) {
        if (monthSku == null) return;
        executor.execute(this::purchaseMonth);
    }

    private void purchaseQuarter() {
        BillingFlowParams f = BillingFlowParams.newBuilder().setSkuDetails(quarterSku).build();
        int responseCode = RawPrinterApp.billingClient.launchBillingFlow(activity, f).getResponseCode();
        if ( responseCode == 7){
            // already purchased
            onRefresh();
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Ids 1 to 3 match the items added in onCreateOptionsMenu; the super call still runs for
        // every item, so the return value comes from the base Fragment.
        switch (item.getItemId()) {
            case 1:
                onRefresh();
                break;

            case 2:
                //open_source_licenses.html
                ((MainActivity) activity).showHtmlPage("file:///android_asset/open_source_licenses.html");
                break;

            case 3:
                //privacy_policy.html
                ((MainActivity) activity).showHtmlPage("file:///android_asset/privacy_policy.html");
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    public void updateLicenseStatus() {

        // In trial mode the text depends on billing readiness; otherwise the premium text and the
        // expiry date are shown.
        if (RawPrinterApp.isTrialPeriod()) {

            // The free-license button appears only while the counter is above 25, so a count of 26
            // shows it and 25 hides it.
            rootView.findViewById(R.id.free_license).setVisibility(PrinterSettings.getInstance().getCounter() > 25 ? View.VISIBLE : View.GONE);

            if (!RawPrinterApp.billingReady) {
                ((TextView) rootView.findViewById(R.id.textLicStatus)).setText(R.string.lic_not_avaiable);
                ((TextView) rootView.findViewById(R.id.textLicEnd)).setText(R.string.In_app_is_unavailable);
            } else {
                ((TextView) rootView.findViewById(R.id.textLicStatus)).setText(R.string.VER_FREE);
                ((TextView) rootView.findViewById(R.id.textLicEnd)).setText(R.string.why_buy);
            }

        } else {
            // hide free license button
            rootView.findViewById(R.id.free_license).setVisibility(View.GONE);

            ((TextView) rootView.findViewById(R.id.textLicStatus)).setText(R.string.VER_PREMIUM);

            // Formats the expiry with short date and time styles in the device locale and inserts
            // it into the expired_mask string.
            DateFormat dateFormat = DateFormat.getDateTimeInstance
                    (DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
            ((TextView) rootView.findViewById(R.id.textLicEnd))
                    .setText(
                            String.format(
                                    getString(R.string.expired_mask),
                                    dateFormat.format(RawPrinterApp.getExpiryDate())));

        }

        // Every status update also reloads the purchases list, first through the executor and then
        // on the main thread.
        loadPurchasesInBackground();

    }

    @Override
    public void onRefresh() {
        // The spinner is cleared by postRefresh once checkPurchases reports back; product details
        // arrive separately through onSkuDetailsResponse.
        mSwipeRefreshLayout.setRefreshing(true);
        queryProducts();
        RawPrinterApp.checkPurchases(this::postRefresh);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater menuInflater) {
        // Grouping, ItemId, OrderInCategory, TitleRes
        menu.add(0, 1, 1, getString(jalvivia.sdk.btpair.R.string.refresh));
        menu.add(0, 2, 2, R.string.open_source_license);
        menu.add(0, 3, 3, getString(R.string.mitem_policy));
        super.onCreateOptionsMenu(menu, menuInflater);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needed so that onCreateOptionsMenu is called and the three menu items appear.
        setHasOptionsMenu(true);
        // Cached for the billing flows and menu actions, which run after the view has been
        // created.
        activity = requireActivity();
        rootView = inflater.inflate(R.layout.activity_license, container, false);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeLic);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        purchasesList = rootView.findViewById(R.id.purchases_list);
        skuAdapter = new PurchaseListAdapter(requireActivity());
        purchasesList.setAdapter(skuAdapter);

        // Products and status are shown at once from current data, then checkPurchases updates the
        // status again once it has fresh purchase data.
        queryProducts();
        updateLicenseStatus();
        RawPrinterApp.checkPurchases(this::refreshLicenseUi);

        rootView.findViewById(R.id.btnRefresh).setOnClickListener(this::onRefreshClick);

        rootView.findViewById(R.id.buy1).setOnClickListener(this::onBuyMonthClick);
        rootView.findViewById(R.id.buy3).setOnClickListener(this::onBuyQuarterClick);
        rootView.findViewById(R.id.buy12).setOnClickListener(this::onBuyYearClick);
        rootView.findViewById(R.id.buy_lifetime).setOnClickListener(this::onBuyLifetimeClick);

        rootView.findViewById(R.id.faq_license).setOnClickListener(this::onFaqClick);
        rootView.findViewById(R.id.free_license).setOnClickListener(this::onFreeLicenseClick);

        ((TextView) rootView.findViewById(R.id.textAppVersion)).setText(String.format(getString(R.string.app_ver_mask), "6.0.9"));

        return rootView;
    }

}
