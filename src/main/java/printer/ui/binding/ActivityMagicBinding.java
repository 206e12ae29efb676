/*
 * Gives typed access to the views of one inflated screen layout whose root is a ScrollView.
 * Callers either inflate the layout through one of the two inflate overloads or hand an existing
 * root to bind, and both paths end in bind. bind looks up every required descendant by id in a
 * fixed order and stops at the first one it cannot find. Only when every lookup succeeds does it
 * call the private constructor, so each public field of a returned instance is non-null and refers
 * to a view under getRoot(). The object keeps no other state and never queries the hierarchy again
 * after construction.
 */
package printer.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBindings;

import ru.a402d.rawbtprinter.R;

/**
 * Instances come only from bind, and all fields are final, so a binding stays tied to the one
 * hierarchy it was built from; binding another hierarchy needs a new instance.
 */
public final class ActivityMagicBinding {

    /**
     * Kept private and exposed through getRoot, unlike the child views, which are public fields;
     * it is the very view bind received, cast to ScrollView.
     */
    @NonNull
    private final ScrollView root;

    /**
     * Each public field is assigned once in the constructor with a view that bind has already
     * found; since bind throws before construction when any lookup fails, none of these can be
     * null on a live instance.
     */
    @NonNull
    public final RelativeLayout panelBt;

    @NonNull
    public final LinearLayout panelCom;

    @NonNull
    public final LinearLayout panelLan;

    @NonNull
    public final RelativeLayout panelUsb;

    @NonNull
    public final AppCompatButton addPrinter;

    @NonNull
    public final Spinner baudSpinner;

    @NonNull
    public final TextView bleNotice;

    @NonNull
    public final TextView btCurName;

    @NonNull
    public final AppCompatButton btnTryConnect;

    @NonNull
    public final CardView cardDriver;

    @NonNull
    public final CardView cardName;

    @NonNull
    public final CardView cardTransportType;

    @NonNull
    public final Spinner comDriverSpinner;

    @NonNull
    public final TextInputEditText editLanHost;

    @NonNull
    public final TextInputEditText editLanPort;

    @NonNull
    public final TextInputEditText editPrinterDescription;

    @NonNull
    public final TextInputEditText editPrinterName;

    @NonNull
    public final TextView helloPrint;

    @NonNull
    public final CardView paramCard;

    @NonNull
    public final ProgressBar progressWorking;

    @NonNull
    public final RadioButton radioBtBle;

    @NonNull
    public final RadioButton radioBtClassic;

    @NonNull
    public final RadioGroup radioGroupBtType;

    @NonNull
    public final RadioGroup radioGroupUsbType;

    @NonNull
    public final RadioButton radioTransportAidl;

    @NonNull
    public final RadioButton radioTransportBt;

    @NonNull
    public final RadioButton radioTransportLan;

    /**
     * radioTransportType is the RadioGroup, while the other radioTransport fields are RadioButton
     * instances; all are looked up independently by id, so this class does not check that the
     * buttons sit inside this group.
     */
    @NonNull
    public final RadioGroup radioTransportType;

    @NonNull
    public final RadioButton radioTransportUsb;

    @NonNull
    public final RadioButton radioUsbCom;

    @NonNull
    public final RadioButton radioUsbLpt;

    @NonNull
    public final Spinner spinnerAidlDriver;

    @NonNull
    public final Spinner spinnerDriver;

    @NonNull
    public final TextView titleDriver;

    @NonNull
    public final TextView txtConnectParamTitle;

    @NonNull
    public final TextView txtConnectTypeTitle;

    @NonNull
    public final TextView txtMac;

    @NonNull
    public final TextView txtPidVid;

    @NonNull
    public final TextView txtUsbName;

    /**
     * Private so that only bind can build an instance, and only after it has verified every view;
     * each argument is stored unchanged in the field of the same name, with rootView going to
     * root.
     */
    private ActivityMagicBinding(@NonNull ScrollView rootView, @NonNull RelativeLayout panelBt,
            @NonNull LinearLayout panelCom, @NonNull LinearLayout panelLan, @NonNull RelativeLayout panelUsb,
            @NonNull AppCompatButton addPrinter, @NonNull Spinner baudSpinner,
            @NonNull TextView bleNotice, @NonNull TextView btCurName,
            @NonNull AppCompatButton btnTryConnect, @NonNull CardView cardDriver,
            @NonNull CardView cardName, @NonNull CardView cardTransportType,
            @NonNull Spinner comDriverSpinner, @NonNull TextInputEditText editLanHost,
            @NonNull TextInputEditText editLanPort, @NonNull TextInputEditText editPrinterDescription,
            @NonNull TextInputEditText editPrinterName, @NonNull TextView helloPrint,
            @NonNull CardView paramCard, @NonNull ProgressBar progressWorking,
            @NonNull RadioButton radioBtBle, @NonNull RadioButton radioBtClassic,
            @NonNull RadioGroup radioGroupBtType, @NonNull RadioGroup radioGroupUsbType,
            @NonNull RadioButton radioTransportAidl, @NonNull RadioButton radioTransportBt,
            @NonNull RadioButton radioTransportLan, @NonNull RadioGroup radioTransportType,
            @NonNull RadioButton radioTransportUsb, @NonNull RadioButton radioUsbCom,
            @NonNull RadioButton radioUsbLpt, @NonNull Spinner spinnerAidlDriver,
            @NonNull Spinner spinnerDriver, @NonNull TextView titleDriver,
            @NonNull TextView txtConnectParamTitle, @NonNull TextView txtConnectTypeTitle,
            @NonNull TextView txtMac, @NonNull TextView txtPidVid, @NonNull TextView txtUsbName) {
        this.root = rootView;
        this.panelBt = panelBt;
        this.panelCom = panelCom;
        this.panelLan = panelLan;
        this.panelUsb = panelUsb;
        this.addPrinter = addPrinter;
        this.baudSpinner = baudSpinner;
        this.bleNotice = bleNotice;
        this.btCurName = btCurName;
        this.btnTryConnect = btnTryConnect;
        this.cardDriver = cardDriver;
        this.cardName = cardName;
        this.cardTransportType = cardTransportType;
        this.comDriverSpinner = comDriverSpinner;
        this.editLanHost = editLanHost;
        this.editLanPort = editLanPort;
        this.editPrinterDescription = editPrinterDescription;
        this.editPrinterName = editPrinterName;
        this.helloPrint = helloPrint;
        this.paramCard = paramCard;
        this.progressWorking = progressWorking;
        this.radioBtBle = radioBtBle;
        this.radioBtClassic = radioBtClassic;
        this.radioGroupBtType = radioGroupBtType;
        this.radioGroupUsbType = radioGroupUsbType;
        this.radioTransportAidl = radioTransportAidl;
        this.radioTransportBt = radioTransportBt;
        this.radioTransportLan = radioTransportLan;
        this.radioTransportType = radioTransportType;
        this.radioTransportUsb = radioTransportUsb;
        this.radioUsbCom = radioUsbCom;
        this.radioUsbLpt = radioUsbLpt;
        this.spinnerAidlDriver = spinnerAidlDriver;
        this.spinnerDriver = spinnerDriver;
        this.titleDriver = titleDriver;
        this.txtConnectParamTitle = txtConnectParamTitle;
        this.txtConnectTypeTitle = txtConnectTypeTitle;
        this.txtMac = txtMac;
        this.txtPidVid = txtPidVid;
        this.txtUsbName = txtUsbName;
    }

    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    @NonNull
    public static ActivityMagicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMagicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false even when attaching, because inflating with attachToRoot true would return
        // the parent rather than the new root, and bind would then try to cast the parent to
        // ScrollView; the parent is still used to create the root's layout params.
        View root = inflater.inflate(R.layout.activity_magic, parent, false);
        // When attachToParent is true the caller must supply a non-null parent, since addView is
        // called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a view is missing the exception is thrown while the
        // root is already inside the parent.
        return bind(root);
    }

    @NonNull
    public static ActivityMagicBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so that a missing view can be reported by name.
        int id;
        // The labeled block gives every failure a single exit: each null check breaks out of it,
        // skipping the return, and control reaches the error reporting below with id still holding
        // the failing lookup. For example, if PanelBT is found but PanelCOM is not, id was last
        // set to R.id.PanelCOM, the second check breaks, and the exception names that resource.
        missingId: {
            // The lookup order decides which id is reported when several are absent, because only
            // the first missing one is named.
            id = R.id.PanelBT;
            // findChildViewById returns null when nothing under rootView carries the id, and that
            // null is what each check tests.
            RelativeLayout panelBt = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (panelBt == null) {
                break missingId;
            }

            id = R.id.PanelCOM;
            LinearLayout panelCom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (panelCom == null) {
                break missingId;
            }

            id = R.id.PanelLAN;
            LinearLayout panelLan = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (panelLan == null) {
                break missingId;
            }

            id = R.id.PanelUSB;
            RelativeLayout panelUsb = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (panelUsb == null) {
                break missingId;
            }

            id = R.id.addPrinter;
            AppCompatButton addPrinter = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (addPrinter == null) {
                break missingId;
            }

            id = R.id.baudSpinner;
            Spinner baudSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (baudSpinner == null) {
                break missingId;
            }

            // Several ids are snake_case or mixed case in the layout while their fields are
            // camelCase, as with ble_notice here; the R.id reference must match the layout's id,
            // independent of the field name.
            id = R.id.ble_notice;
            TextView bleNotice = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (bleNotice == null) {
                break missingId;
            }

            id = R.id.bt_cur_name;
            TextView btCurName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btCurName == null) {
                break missingId;
            }

            id = R.id.btnTryConnect;
            AppCompatButton btnTryConnect = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (btnTryConnect == null) {
                break missingId;
            }

            id = R.id.cardDriver;
            CardView cardDriver = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cardDriver == null) {
                break missingId;
            }

            id = R.id.cardName;
            CardView cardName = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cardName == null) {
                break missingId;
            }

            id = R.id.cardTransportType;
            CardView cardTransportType = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cardTransportType == null) {
                break missingId;
            }

            id = R.id.comDriverSpinner;
            Spinner comDriverSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (comDriverSpinner == null) {
                break missingId;
            }

            id = R.id.editLanHost;
            TextInputEditText editLanHost = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (editLanHost == null) {
                break missingId;
            }

            id = R.id.editLanPort;
            TextInputEditText editLanPort = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (editLanPort == null) {
                break missingId;
            }

            id = R.id.editPrinterDescription;
            TextInputEditText editPrinterDescription = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (editPrinterDescription == null) {
                break missingId;
            }

            id = R.id.editPrinterName;
            TextInputEditText editPrinterName = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (editPrinterName == null) {
                break missingId;
            }

            id = R.id.helloPrint;
            TextView helloPrint = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (helloPrint == null) {
                break missingId;
            }

            id = R.id.paramCard;
            CardView paramCard = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (paramCard == null) {
                break missingId;
            }

            id = R.id.progress_working;
            ProgressBar progressWorking = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressWorking == null) {
                break missingId;
            }

            // Renaming an id in the layout requires changing the R.id constant in its lookup here;
            // the public field name can stay as it is.
            id = R.id.radioBT_BLE;
            RadioButton radioBtBle = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioBtBle == null) {
                break missingId;
            }

            id = R.id.radioBT_Classic;
            RadioButton radioBtClassic = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioBtClassic == null) {
                break missingId;
            }

            id = R.id.radioGroupBtType;
            RadioGroup radioGroupBtType = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
            if (radioGroupBtType == null) {
                break missingId;
            }

            id = R.id.radioGroupUsbType;
            RadioGroup radioGroupUsbType = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
            if (radioGroupUsbType == null) {
                break missingId;
            }

            id = R.id.radioTransportAIDL;
            RadioButton radioTransportAidl = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioTransportAidl == null) {
                break missingId;
            }

            id = R.id.radioTransportBT;
            RadioButton radioTransportBt = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioTransportBt == null) {
                break missingId;
            }

            id = R.id.radioTransportLAN;
            RadioButton radioTransportLan = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioTransportLan == null) {
                break missingId;
            }

            id = R.id.radioTransportType;
            RadioGroup radioTransportType = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
            if (radioTransportType == null) {
                break missingId;
            }

            id = R.id.radioTransportUSB;
            RadioButton radioTransportUsb = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioTransportUsb == null) {
                break missingId;
            }

            id = R.id.radioUsbCom;
            RadioButton radioUsbCom = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioUsbCom == null) {
                break missingId;
            }

            id = R.id.radioUsbLpt;
            RadioButton radioUsbLpt = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioUsbLpt == null) {
                break missingId;
            }

            id = R.id.spinnerAidlDriver;
            Spinner spinnerAidlDriver = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (spinnerAidlDriver == null) {
                break missingId;
            }

            id = R.id.spinnerDriver;
            Spinner spinnerDriver = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (spinnerDriver == null) {
                break missingId;
            }

            id = R.id.titleDriver;
            TextView titleDriver = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleDriver == null) {
                break missingId;
            }

            id = R.id.txtConnectParamTitle;
            TextView txtConnectParamTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtConnectParamTitle == null) {
                break missingId;
            }

            id = R.id.txtConnectTypeTitle;
            TextView txtConnectTypeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtConnectTypeTitle == null) {
                break missingId;
            }

            id = R.id.txtMAC;
            TextView txtMac = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtMac == null) {
                break missingId;
            }

            id = R.id.txtPidVid;
            TextView txtPidVid = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtPidVid == null) {
                break missingId;
            }

            // Last lookup; reaching the return below means every required view was present.
            id = R.id.txtUsbName;
            TextView txtUsbName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtUsbName == null) {
                break missingId;
            }

            // The root cast happens only after all child lookups succeed, so a rootView that is
            // not a ScrollView fails here with ClassCastException, never with the missing-view
            // message.
            return new ActivityMagicBinding((ScrollView) rootView, panelBt, panelCom, panelLan, panelUsb, addPrinter,
                    baudSpinner, bleNotice, btCurName, btnTryConnect, cardDriver, cardName,
                    cardTransportType, comDriverSpinner, editLanHost, editLanPort,
                    editPrinterDescription, editPrinterName, helloPrint, paramCard,
                    progressWorking, radioBtBle, radioBtClassic, radioGroupBtType, radioGroupUsbType,
                    radioTransportAidl, radioTransportBt, radioTransportLan, radioTransportType,
                    radioTransportUsb, radioUsbCom, radioUsbLpt, spinnerAidlDriver, spinnerDriver,
                    titleDriver, txtConnectParamTitle, txtConnectTypeTitle, txtMac, txtPidVid,
                    txtUsbName);
        }
        // Reached only through a break; getResourceName turns the numeric id into its full
        // resource name for the message, and it throws Resources.NotFoundException itself if the
        // id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null keeps bind's non-null return and the non-null
        // contract of every public field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
