/*
 * Builds the printer settings screen: it inflates a layout, lists the saved printers in a
 * RecyclerView fed by a shared view model, and wires up the buttons and checkboxes. Each checkbox
 * click writes its state straight into the PrinterSettings singleton, and onResume reads those
 * values back, along with the system print-service state, so changes made in other screens show up
 * on return. Preview mode and start-print are kept exclusive: checking one clears the other, both
 * in the settings and on screen. The other buttons launch activities or system settings, and a
 * dialog offers four extra services chosen by list index.
 */
package app.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.PrinterListAdapter;

import app.settings.PrinterSettings;

import printer.viewmodel.PrinterSettingsViewModel;

import jalvivia.sdk.dao.PrinterEntity;

import ru.a402d.btvirtualprinter.ConfigActivity;
import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.activity.EditPrinterActivity;
import ru.a402d.rawbtprinter.activity.Magic;
import ru.a402d.rawbtprinter.activity.PermissionsActivity;
import ru.a402d.rawbtprinter.activity.SettingExtActivity;
import ru.a402d.rawbtprinter.activity.TemplatesActivity;

public class SettingsFragment extends Fragment {


    /**
     * Assigned in onCreateView and read by the click handlers and onResume, so those rely on the
     * view having been created first.
     */
    private View rootView;

    private PrinterSettingsViewModel viewModel;
    /**
     * Taken from PrinterSettings.getInstance() in onCreateView; every checkbox handler reads or
     * writes through it.
     */
    private PrinterSettings prefs;

    /**
     * Registered on the list adapter so that tapping a printer row opens its editor.
     */
    final PrinterListAdapter.OnPrinterClickListener printerListener = entity -> openEditPrinter(entity);

    /**
     * Reports whether this app's print service looks enabled, by searching a secure system setting
     * for the package name string, compared without regard to case.
     */
    private boolean isPrintServiceEnabled(){

        try{
            String str;
            // Up to API level M the enabled list is read; on later levels the disabled list is
            // read instead, so the two branches below use opposite logic.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M)  str = android.provider.Settings.Secure.getString(requireActivity().getContentResolver(), "enabled_print_services");
            else str = android.provider.Settings.Secure.getString(requireActivity().getContentResolver(), "disabled_print_services");

            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {

                // For example, if the enabled list contains the package name, the result is true;
                // a null setting gives false.
                return (str!=null && str.toLowerCase().contains("ru.a402d.rawbtprinter".toLowerCase()));
            } else {
                // for disabled
                return (str==null || !str.toLowerCase().contains("ru.a402d.rawbtprinter".toLowerCase()));
            }
        } catch (Exception ignore){
            // Any failure, such as a detached fragment making requireActivity throw, makes the
            // switch show off.
            return false;
        }
    }

    private void openEditPrinter(PrinterEntity entity){
        Intent i = new Intent(requireActivity(), EditPrinterActivity.class);
        // The printer's id goes into the "id" extra of the edit activity's intent.
        i.putExtra("id", entity.getId());
        requireActivity().startActivity(i);//start activity
    }


    /**
     * which is the index of the tapped item in the array built by showOtherServices, so the two
     * orders must stay in step.
     */
    private void onServicePicked(DialogInterface dialog, int which) {
        switch (which) {
            case 0: //AutoPrint
                try {
                    Intent i = new Intent(getContext(), ru.a402d.autoprint.ConfigActivity.class);
                    requireActivity().startActivity(i);
                } catch (Exception e) { e.printStackTrace();}
                break;
            case 1: //ShareOn9100
                try {
                    // Implicit action intents need another installed component to handle them; if
                    // none exists, startActivity throws and the catch below absorbs it.
                    Intent i = new Intent("jalvivia.p910nd.action.CONFIG");
                    requireActivity().startActivity(i);
                } catch (Exception e) {e.printStackTrace();}
                break;
            case 2: //Bluetooth share
                try {
                    Intent i = new Intent(getContext(), ConfigActivity.class);
                    requireActivity().startActivity(i);
                } catch (Exception e) {e.printStackTrace();}
                break;
            case 3: //WS API Server
                try {
                    Intent i = new Intent("jalvivia.ws.action.CONFIG");
                    requireActivity().startActivity(i);
                } catch (Exception e) {e.printStackTrace();}
                break;

        }
    }

    private void showOtherServices(View view){
        // The array order sets the index that onServicePicked switches on: 0 AutoPrint, 1 the 9100
        // share, 2 Bluetooth, 3 WS API.
        String [] arr = {"AutoPrint", getString(jalvivia.p910nd.R.string.ShareOn9100),"Bluetooth share", "WS API Server"};

        AlertDialog.Builder b = new AlertDialog.Builder(getContext());
        b.setTitle(R.string.pick_a_service);

        b.setItems(arr, this::onServicePicked);
        b.show();

    }


    private void openPermissions(View view){
        startActivity(new Intent(requireActivity(), PermissionsActivity.class));
    }

    private void openExtSettings(View view){
        Intent i = new Intent(getContext(), SettingExtActivity.class);
        requireActivity().startActivity(i);
    }

    private void openTemplates(View view){
        Intent i = new Intent(getContext(), TemplatesActivity.class);
        requireActivity().startActivity(i);
    }

    private void openPrintSettings(View view){
        try {
            // Opens the system print settings, where the user enables or disables the service; if
            // no activity handles the action, a short toast is shown instead.
            startActivity(new Intent("android.settings.ACTION_PRINT_SETTINGS"));
        } catch (Exception ex){
            Toast.makeText(requireActivity(), R.string.Oopppsss, Toast.LENGTH_SHORT).show();
        }
    }

    private void onPreviewModeClick(View view){
        try {
            // Reads the checkbox after the click has already toggled it, so the value is the new
            // state.
            boolean enabled = ((CheckBox) rootView.findViewById(R.id.chkPreviewMode)).isChecked();
            prefs.setPreviewMode(enabled);
            // Turning preview on forces start-print off, in both the stored settings and the
            // visible checkbox, so the two are never both on.
            if (enabled) {
                prefs.setStartPrint(false);
                ((CheckBox) rootView.findViewById(R.id.chkStartPrint)).setChecked(false);
            }
        } catch (Exception e) {
            showToast(getString(jalvivia.p910nd.R.string.wrong_input));
        }
    }

    private void onShowProgressClick(View view){
        try {
            boolean enabled = ((CheckBox) rootView.findViewById(R.id.chkShowProgress)).isChecked();
            prefs.setShowPrintProgress(enabled);
        } catch (Exception e) {
            showToast(getString(jalvivia.p910nd.R.string.wrong_input));
        }
    }

    private void onStartPrintClick(View view){
        try {
            boolean enabled = ((CheckBox) rootView.findViewById(R.id.chkStartPrint)).isChecked();
            prefs.setStartPrint(enabled);
            // Mirror of the preview rule: enabling start-print clears preview mode.
            if (enabled) {
                prefs.setPreviewMode(false);
                ((CheckBox) rootView.findViewById(R.id.chkPreviewMode)).setChecked(false);
            }
        } catch (Exception e){
            showToast(getString(jalvivia.p910nd.R.string.wrong_input));
        }
    }

    private void onUsePdfPrinterClick(View view){
        try {
            boolean enabled = ((CheckBox) rootView.findViewById(R.id.chkUsePdfPrinter)).isChecked();
            prefs.setUsePdfPrinter(enabled);
        } catch (Exception e){
            showToast(getString(jalvivia.p910nd.R.string.wrong_input));
        }
    }

    /**
     * Pushes the stored values into the widgets without firing their click listeners, because
     * setChecked does not trigger OnClickListener.
     */
    private void refreshCheckboxes(View frag) {
        SwitchCompat b1 = frag.findViewById(R.id.turnOn);
        // The switch mirrors the system state; tapping it opens the system settings rather than
        // toggling anything here.
        b1.setChecked(isPrintServiceEnabled());

        CheckBox chkPreviewMode = frag.findViewById(R.id.chkPreviewMode);
        chkPreviewMode.setChecked(prefs.isPreviewMode());

        CheckBox chkStartPrint = frag.findViewById(R.id.chkStartPrint);
        chkStartPrint.setChecked(prefs.isStartPrint());

        CheckBox chkShowProgress = frag.findViewById(R.id.chkShowProgress);
        chkShowProgress.setChecked(prefs.isShowPrintProgress());

        CheckBox chkUsePdfPrinter = frag.findViewById(R.id.chkUsePdfPrinter);
        chkUsePdfPrinter.setChecked(prefs.isUsePdfPrinter());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the screen becomes visible, so the switch catches up after the user
        // returns from the system print settings.
        refreshCheckboxes(rootView);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getContext();
        // Without an attached context the fragment returns no view at all.
        if (ctx == null) return null;

        prefs = PrinterSettings.getInstance();
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        RecyclerView rvPrinters = rootView.findViewById(R.id.rvPrinters);
        LinearLayoutManager layoutManager =  new LinearLayoutManager(requireActivity());
        rvPrinters.setLayoutManager(layoutManager);
        rvPrinters.setItemAnimator(new DefaultItemAnimator());
        rvPrinters.addItemDecoration(new DividerItemDecoration(requireActivity(), layoutManager.getOrientation()));
        // The item size is fixed, so list updates do not re-measure the RecyclerView itself.
        rvPrinters.setHasFixedSize(true);
        PrinterListAdapter adapter = new PrinterListAdapter(requireActivity());
        adapter.setOnPrinterClickListener(printerListener);
        rvPrinters.setAdapter(adapter);
        // Scoping the view model to the activity shares one instance with other fragments of the
        // same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(PrinterSettingsViewModel.class);
        // Observing with the view lifecycle owner stops list updates once this view is destroyed,
        // and new lists reach the adapter through submitItems.
        viewModel.getAllPrintersLive().observe(getViewLifecycleOwner(), adapter::submitItems);

        rootView.findViewById(R.id.btnAddPrinter).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adding a printer starts the Magic activity; new entries appear through the
                    // live list observed above.
                    startActivity(new Intent(requireActivity(), Magic.class));
                }
            }
        );

        rootView.findViewById(R.id.otherServices).setOnClickListener(this::showOtherServices);
        rootView.findViewById(R.id.goPermissions).setOnClickListener(this::openPermissions);
        rootView.findViewById(R.id.goExtSettings).setOnClickListener(this::openExtSettings);
        rootView.findViewById(R.id.goTemplate).setOnClickListener(this::openTemplates);
        // A click on the switch lands here, while its checked state is set only by
        // refreshCheckboxes.
        rootView.findViewById(R.id.turnOn).setOnClickListener(this::openPrintSettings);

        rootView.findViewById(R.id.chkPreviewMode).setOnClickListener(this::onPreviewModeClick);
        rootView.findViewById(R.id.chkShowProgress).setOnClickListener(this::onShowProgressClick);
        rootView.findViewById(R.id.chkStartPrint).setOnClickListener(this::onStartPrintClick);
        rootView.findViewById(R.id.chkUsePdfPrinter).setOnClickListener(this::onUsePdfPrinterClick);

        return rootView;
    }

    private void showToast(String msg) {
        // Uses the long duration, unlike the short toast in openPrintSettings.
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

}
