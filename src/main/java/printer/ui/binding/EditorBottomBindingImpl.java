/*
 * Connects a bottom editor panel to an AttributesString, so that four checkboxes and three
 * alignment buttons mirror its double width, double height, bold, underline and alignment values.
 * Each setter stores the bound object, sets a bit in dirtyFlags under the instance lock and
 * requests a rebind. executeBindings later takes and clears those bits and pushes attribute values
 * into the views, and on a full rebind it also installs the listeners. Data flows back two ways:
 * inverse listeners copy each checkbox state into the attributes, and click listeners with source
 * ids 1 to 3 reach _internalCallbackOnClick, which writes an alignment string. Every write-back is
 * skipped while no attributes object is set.
 */
package printer.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ru.a402d.rawbtprinter.generated.callback.OnClickListener;

import jalvivia.api.Constant;
import jalvivia.api.attributes.AttributesString;

import ru.a402d.rawbtprinter.R;

/**
 * Implements OnClickListener.Listener so the three alignment listeners built in the constructor
 * can call back into this object with their source id.
 */
public class EditorBottomBindingImpl extends EditorBottomBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Maps layout ids of views found by id to fixed slots 8 to 17 of the array built by
     * mapBindings; the lower slots hold the root and the controls whose tags the constructor
     * clears.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottomBtn, 8);
        sViewsWithIds.put(R.id.btnEditSelect, 9);
        sViewsWithIds.put(R.id.btnEditPrint, 10);
        sViewsWithIds.put(R.id.imageViewBottomSwipe, 11);
        sViewsWithIds.put(R.id.spinnerFontType, 12);
        sViewsWithIds.put(R.id.textGraphFontSize, 13);
        sViewsWithIds.put(R.id.seekBarFont, 14);
        sViewsWithIds.put(R.id.spinnerSelectPrinter, 15);
        sViewsWithIds.put(R.id.spinnerSelectTemplate, 16);
        sViewsWithIds.put(R.id.spinnerNumbersCopies, 17);
    }

    /**
     * These three checkboxes come from slots 5 to 7, while doubleWidthBox and the alignment
     * buttons are not declared here; all of them are written by executeBindings and read by the
     * inverse listeners.
     */
    @NonNull
    private final android.widget.CheckBox boldBox;
    @NonNull
    private final android.widget.CheckBox doubleHeightBox;
    @NonNull
    private final android.widget.CheckBox underlineBox;

    // Inverse bindings: write the checkbox states back into the attributes
    private androidx.databinding.InverseBindingListener doubleWidthListener = new androidx.databinding.InverseBindingListener(){
        @Override
        public void onChange() {
            boolean isDoubleWidth = doubleWidthBox.isChecked();
            jalvivia.api.attributes.AttributesString attributes = mAttributes;
            if (attributes != null) {
                attributes.setDoubleWidth(isDoubleWidth);
            }
        }
    };
    private androidx.databinding.InverseBindingListener doubleHeightListener = new androidx.databinding.InverseBindingListener(){
        @Override
        public void onChange() {
            boolean isDoubleHeight = doubleHeightBox.isChecked();
            jalvivia.api.attributes.AttributesString attributes = mAttributes;
            if (attributes != null) {
                attributes.setDoubleHeight(isDoubleHeight);
            }
        }
    };
    private androidx.databinding.InverseBindingListener boldListener = new androidx.databinding.InverseBindingListener(){
        @Override
        public void onChange() {
            boolean isBold = boldBox.isChecked();
            jalvivia.api.attributes.AttributesString attributes = mAttributes;
            if (attributes != null) {
                attributes.setBold(isBold);
            }
        }
    };
    private androidx.databinding.InverseBindingListener underlineListener = new androidx.databinding.InverseBindingListener(){
        @Override
        public void onChange() {
            boolean isUnderline = underlineBox.isChecked();
            jalvivia.api.attributes.AttributesString attributes = mAttributes;
            if (attributes != null) {
                attributes.setUnderline(isUnderline);
            }
        }
    };

    /**
     * Created once in the constructor with source ids 3, 1 and 2; _internalCallbackOnClick
     * switches on that id, not on the listener object.
     */
    private final android.view.View.OnClickListener alignRightListener;
    private final android.view.View.OnClickListener alignLeftListener;
    private final android.view.View.OnClickListener alignCenterListener;

    // dirty bits: 0b1 constant, 0b10 attributes, 0b100 full rebind
    private long dirtyFlags = -1L;
    public EditorBottomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills an 18-slot array, using sViewsWithIds for the slots
        // found by id; the private constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private EditorBottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.LinearLayout) bindings[8],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
                (android.widget.Button) bindings[10], (android.widget.Button) bindings[9],
                (android.widget.CheckBox) bindings[4], (android.widget.ImageView) bindings[11],
                (android.widget.RadioButton) bindings[2], (android.widget.RadioButton) bindings[1],
                (android.widget.RadioButton) bindings[3], (android.widget.SeekBar) bindings[14],
                (android.widget.Spinner) bindings[12], (android.widget.Spinner) bindings[17],
                (android.widget.Spinner) bindings[15], (android.widget.Spinner) bindings[16],
                (android.widget.TextView) bindings[13]);

        // Tags are cleared once mapping is done, so the bound views carry no leftover tag.
        this.rootLayout.setTag(null);

        this.doubleWidthBox.setTag(null);
        this.doubleHeightBox = (android.widget.CheckBox) bindings[5];
        this.doubleHeightBox.setTag(null);

        this.boldBox = (android.widget.CheckBox) bindings[6];
        this.boldBox.setTag(null);

        this.underlineBox = (android.widget.CheckBox) bindings[7];
        this.underlineBox.setTag(null);

        this.alignCenterButton.setTag(null);
        this.alignLeftButton.setTag(null);
        this.alignRightButton.setTag(null);

        // Stores this binding on the root view so it can be retrieved from the root later.
        setRootTag(root);

        alignRightListener = new OnClickListener(this, 3);

        alignLeftListener = new OnClickListener(this, 1);

        alignCenterListener = new OnClickListener(this, 2);

        // Must run after the listeners are assigned: it marks a full rebind, and the first
        // executeBindings then attaches these listeners to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing any pending bits with the full-rebind bit;
            // executeBindings treats that bit as covering attribute values too, so no pending
            // attribute update is lost.
            dirtyFlags = 0b100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, including the constant bit, so true means some change has not
            // yet been consumed by executeBindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAttributes(@Nullable AttributesString attributes) {
        // The field is written before the bit is set, so a rebind triggered by this change reads
        // the new object.
        this.mAttributes = attributes;
        synchronized (this) {
            dirtyFlags |= 0b10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setConstant(@Nullable Constant constant) {
        // Same pattern as setAttributes, with bit 0b1 and property id 2.
        this.mConstant = constant;
        synchronized (this) {
            dirtyFlags |= 0b1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Routes a click by the source id given to each OnClickListener in the constructor: 1
        // writes left, 2 center and 3 right, each only when attributes are set.
        switch(sourceId) {
            case 3: {
                // alignRightButton clicked
                {
                    jalvivia.api.attributes.AttributesString attributes = mAttributes;
                    if (attributes != null) {
                        // These strings are the ones executeBindings compares against, so after a
                        // click the next rebind that covers attributes checks exactly the clicked
                        // button.
                        attributes.setAlignment("right");
                    }
                }
                break;
            }
            case 1: {
                // alignLeftButton clicked
                {
                    jalvivia.api.attributes.AttributesString attributes = mAttributes;
                    if (attributes != null) {
                        attributes.setAlignment("left");
                    }
                }
                break;
            }
            case 2: {
                // alignCenterButton clicked
                {
                    jalvivia.api.attributes.AttributesString attributes = mAttributes;
                    if (attributes != null) {
                        attributes.setAlignment("center");
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a setter that runs during this pass
            // sets its bit for a later pass instead of having it wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        final boolean attributesIsAlignmentLeft;
        final boolean attributesIsDoubleWidth;
        final boolean attributesIsAlignmentRight;
        final boolean attributesIsAlignmentCenter;
        final boolean attributesIsBold;
        final boolean attributesIsUnderline;
        final boolean attributesIsDoubleHeight;
        final AttributesString attributes = mAttributes;
        String attributesAlignment = null;

        // Bits 0b10 and 0b100 both cause view values to be refreshed, so a full rebind also pushes
        // the current attributes. For example, after setAttributes alone the flags are 0b10, so
        // values are written but listeners are not reattached; after invalidateAll they are 0b100,
        // and both blocks below run.
        final long dirtyFlagsAndAttributes = dirtyFlags & 0b110L;
        if (dirtyFlagsAndAttributes != 0L) {
            if (attributes != null) {
                // read attributes.doubleWidth
                attributesIsDoubleWidth = attributes.isDoubleWidth();
                // read attributes.underline
                attributesIsUnderline = attributes.isUnderline();
                // read attributes.alignment
                attributesAlignment = attributes.getAlignment();
                // read attributes.bold
                attributesIsBold = attributes.isBold();
                // read attributes.doubleHeight
                attributesIsDoubleHeight = attributes.isDoubleHeight();
            } else {
                // With no attributes object every checkbox is cleared, and attributesAlignment
                // stays null, so the alignment block below clears all three buttons too.
                attributesIsDoubleWidth = false;
                attributesIsUnderline = false;
                attributesIsBold = false;
                attributesIsDoubleHeight = false;
            }


            // Matches are exact and case-sensitive: an alignment of "left" checks only the left
            // button, while null or any other string, such as "Left", leaves all three unchecked.
            if (attributesAlignment != null) {
                // read attributes.alignment.equals("left")
                attributesIsAlignmentLeft = attributesAlignment.equals("left");
                // read attributes.alignment.equals("right")
                attributesIsAlignmentRight = attributesAlignment.equals("right");
                // read attributes.alignment.equals("center")
                attributesIsAlignmentCenter = attributesAlignment.equals("center");
            } else {
                attributesIsAlignmentLeft = false;
                attributesIsAlignmentRight = false;
                attributesIsAlignmentCenter = false;
            }
        } else {
            // The value block below is skipped under the same condition, so these defaults only
            // satisfy definite assignment of the final locals.
            attributesIsDoubleWidth = false;
            attributesIsAlignmentLeft = false;
            attributesIsDoubleHeight = false;
            attributesIsAlignmentCenter = false;
            attributesIsUnderline = false;
            attributesIsAlignmentRight = false;
            attributesIsBold = false;
        }

        if (dirtyFlagsAndAttributes != 0L) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.doubleWidthBox, attributesIsDoubleWidth);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.doubleHeightBox, attributesIsDoubleHeight);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.boldBox, attributesIsBold);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.underlineBox, attributesIsUnderline);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.alignCenterButton, attributesIsAlignmentCenter);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.alignLeftButton, attributesIsAlignmentLeft);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.alignRightButton, attributesIsAlignmentRight);
        }
        // Listeners are attached only on a full rebind, and invalidateAll sets that bit from the
        // constructor; passing null as the first listener installs only the inverse listener, with
        // no separate checked-change listener.
        if ((dirtyFlags & 0b100L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.doubleWidthBox, null, doubleWidthListener);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.doubleHeightBox, null, doubleHeightListener);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.boldBox, null, boldListener);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.underlineBox, null, underlineListener);
            this.alignCenterButton.setOnClickListener(alignCenterListener);
            this.alignLeftButton.setOnClickListener(alignLeftListener);
            this.alignRightButton.setOnClickListener(alignRightListener);
        }
    }
}
