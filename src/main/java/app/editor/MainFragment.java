/*
 * Main menu screen: each grid button forwards to a navigation method on the host MainActivity, and
 * view creation sends restart broadcasts, limited to this app's package, for each service its
 * settings report as enabled (Bluetooth, Wi-Fi port 9100, WS). The grid's vertical position is
 * chosen from screen height, and its column count is rebuilt when the orientation changes. On
 * every resume the trial flag is read on a single worker thread, and the result is posted through
 * a main-looper handler to show or hide the free-version texts. The click handlers cast the host
 * to MainActivity, so the fragment must be hosted by it.
 */
package app.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jalvivia.p910nd.Settings;

import ru.a402d.btvirtualprinter.BtServiceState;
import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.activity.MainActivity;

public class MainFragment extends Fragment {
    /**
     * Runs refreshFreeState off the main thread, one task at a time in submission order; shut down
     * in onDestroy.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so results computed on the executor thread touch views only on the
     * UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    GridLayout gridView;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        rootView.findViewById(R.id.btn_main_home).setOnClickListener(this::onHomeClick);
        rootView.findViewById(R.id.btn_main_edit).setOnClickListener(this::onEditClick);
        rootView.findViewById(R.id.btn_main_txt).setOnClickListener(this::onTxtClick);
        rootView.findViewById(R.id.btn_main_pdf).setOnClickListener(this::onPdfClick);
        rootView.findViewById(R.id.btn_main_img).setOnClickListener(this::onImgClick);
        rootView.findViewById(R.id.btn_main_setting).setOnClickListener(this::onSettingsClick);
        rootView.findViewById(R.id.btn_main_home).requestFocus();
        Context ctx = requireActivity();
        // One Intent serves all three broadcasts: setPackage keeps delivery inside this app, and
        // each setAction replaces the previous action, so every broadcast carries only its own
        // action.
        final Intent i = new Intent();
        i.setPackage(ctx.getPackageName());
        final BtServiceState last = new BtServiceState();
        if (last.isEnabled()) {
            i.setAction("jalvivia.action.REBOOT_BT");
            ctx.sendBroadcast(i);
        }
        final Settings settings = new Settings(ctx);
        if (settings.isService9100()) {
            i.setAction("jalvivia.action.REBOOT_WIFI");
            ctx.sendBroadcast(i);
        }
        final jalvivia.ws.Settings settingsWS = new jalvivia.ws.Settings(ctx);
        if (settingsWS.isServiceWs()) {
            i.setAction("jalvivia.ws.action.REBOOT_WS");
            ctx.sendBroadcast(i);
        }
        rootView.findViewById(R.id.text_free_click).setOnClickListener(this::onFreeInfoClick);
        gridView = rootView.findViewById(R.id.grid_view);

        int height = ctx.getResources().getDisplayMetrics().heightPixels;

        float bias;

        // Example: heightPixels 720 gives bias 0.05 (grid near the top), 960 gives 0.4, and 1920
        // gives 0.5 (centered).
        if (height <= 800) {
            bias = 0.05f;
        } else if (height <= 1024) {
            bias = 0.4f;
        } else {
            bias = 0.5f;
        }

        // The cast requires the grid's parent to be a ConstraintLayout; setting the params again
        // is what makes the changed bias take effect.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) gridView.getLayoutParams();
        params.verticalBias = bias;
        gridView.setLayoutParams(params);
        return rootView;
    }

    private void onHomeClick(View view) {
        ((MainActivity) requireActivity()).openHome();
    }

    private void onEditClick(View view) {
        ((MainActivity) requireActivity()).openEditor();
    }

    private void onTxtClick(View view) {
        ((MainActivity) requireActivity()).openText();
    }

    private void onPdfClick(View view) {
        ((MainActivity) requireActivity()).openPdf();
    }

    private void onImgClick(View view) {
        ((MainActivity) requireActivity()).openImage();
    }

    private void onSettingsClick(View view) {
        ((MainActivity) requireActivity()).openSettings();
    }

    /**
     * Positive-button callback of the license dialog; any exception from the cast or from a
     * detached fragment is ignored, so the dialog just closes.
     */
    private void onRemoveLicenseConfirm(DialogInterface dialog, int which) {
        try {
            ((MainActivity) requireActivity()).openLicense();
        } catch (Exception e) {
        }
    }

    private void onFreeInfoClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.faq_lic_how_remove);
        builder.setMessage(R.string.faq_lic_how_remove_ans);

        // A null listener makes Cancel only dismiss the dialog.
        builder.setNegativeButton(getString(jalvivia.sdk.btpair.R.string.dialog_cancel), null);
        builder.setPositiveButton(getString(R.string.mitem_license), this::onRemoveLicenseConfirm);

        builder.show();
    }

    private void setFreeTextVisible(boolean visible) {
        setFreeViewsVisibility(visible
                ? View.VISIBLE
                : View.GONE
        );
    }

    /**
     * Called on the executor thread: the trial flag is computed there, and only the view change is
     * posted to the main thread.
     */
    private void refreshFreeState() {
        boolean isFreeVisible = RawPrinterApp.isTrialPeriod();

        handler.post(() -> setFreeTextVisible(isFreeVisible));
    }

    /**
     * The three texts and the clickable text are shown or hidden together; GONE also removes them
     * from the layout.
     */
    private void setFreeViewsVisibility(int visibility) {
        rootView.findViewById(R.id.text_free1).setVisibility(visibility);
        rootView.findViewById(R.id.text_free2).setVisibility(visibility);
        rootView.findViewById(R.id.text_free3).setVisibility(visibility);
        rootView.findViewById(R.id.text_free_click).setVisibility(visibility);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the trial state on every resume, so a change made while the fragment was
        // paused is shown.
        executor.execute(this::refreshFreeState);
    }

    @Override
    public void onDestroy() {
        // shutdown stops new tasks from being accepted but lets an already queued refresh finish.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Fresh GridLayout.LayoutParams drop each child's old row and column specs, so the
        // children are placed again in order under the new column count; for example, six children
        // form two rows of three in landscape and three rows of two in portrait.
        int childCount = gridView.getChildCount();
        for (int i = 0; i < childCount; i++)
            gridView.getChildAt(i).setLayoutParams(new GridLayout.LayoutParams());
        gridView.setColumnCount(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);
        super.onConfigurationChanged(newConfig);
    }
}
