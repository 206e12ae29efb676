/*
 * Holds the views of the editor bottom bar: print and select buttons, alignment radio buttons, a
 * double-width check box, a font-size seek bar and label, and spinners for font type, copies,
 * printer and template. The views are fixed at construction. The constant and attributes fields
 * are filled through the abstract setters, which ContentEditorBindingImpl calls from its
 * executeBindings.
 */
package printer.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jalvivia.api.Constant;
import jalvivia.api.attributes.AttributesString;

public abstract class EditorBottomBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final Button btnEditPrint;

    @NonNull
    public final Button btnEditSelect;

    @NonNull
    public final RadioButton alignCenterButton;

    @NonNull
    public final RadioButton alignLeftButton;

    @NonNull
    public final RadioButton alignRightButton;

    @NonNull
    public final CheckBox doubleWidthBox;

    @NonNull
    public final ImageView imageViewBottomSwipe;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final SeekBar seekBarFont;

    @NonNull
    public final Spinner spinnerFontType;

    @NonNull
    public final Spinner spinnerNumbersCopies;

    @NonNull
    public final Spinner spinnerSelectPrinter;

    @NonNull
    public final Spinner spinnerSelectTemplate;

    @NonNull
    public final TextView textGraphFontSize;

    /**
     * Holds the constant for the subclass's bindings, and null is allowed.
     */
    @Nullable
    protected Constant mConstant;

    @Nullable
    protected AttributesString mAttributes;

    /**
     * Arguments must follow this parameter order, which differs from the field declaration order.
     * Each view is stored in the final field of the same name.
     */
    protected EditorBottomBinding(Object bindingComponent, View root,
            int localFieldCount, LinearLayout bottomBar, ConstraintLayout rootLayout,
            Button btnEditPrint, Button btnEditSelect, CheckBox doubleWidthBox,
            ImageView imageViewBottomSwipe, RadioButton alignCenterButton,
            RadioButton alignLeftButton, RadioButton alignRightButton,
            SeekBar seekBarFont, Spinner spinnerFontType, Spinner spinnerNumbersCopies,
            Spinner spinnerSelectPrinter, Spinner spinnerSelectTemplate,
            TextView textGraphFontSize) {
        // localFieldCount is passed on to ViewDataBinding unchanged.
        super(bindingComponent, root, localFieldCount);
        this.bottomBar = bottomBar;
        this.rootLayout = rootLayout;
        this.btnEditPrint = btnEditPrint;
        this.btnEditSelect = btnEditSelect;
        this.doubleWidthBox = doubleWidthBox;
        this.imageViewBottomSwipe = imageViewBottomSwipe;
        this.alignCenterButton = alignCenterButton;
        this.alignLeftButton = alignLeftButton;
        this.alignRightButton = alignRightButton;
        this.seekBarFont = seekBarFont;
        this.spinnerFontType = spinnerFontType;
        this.spinnerNumbersCopies = spinnerNumbersCopies;
        this.spinnerSelectPrinter = spinnerSelectPrinter;
        this.spinnerSelectTemplate = spinnerSelectTemplate;
        this.textGraphFontSize = textGraphFontSize;
    }

    /**
     * ContentEditorBindingImpl calls this when its dirty bits include 0b10 or 0b100.
     */
    public abstract void setConstant(@Nullable Constant constant);

    /**
     * ContentEditorBindingImpl calls this when its dirty bits include 0b1 or 0b100, for example
     * after its own setAttributes.
     */
    public abstract void setAttributes(@Nullable AttributesString attributes);
}
