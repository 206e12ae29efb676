/*
 * Keeps a text-printing screen's checkboxes and alignment radio buttons in step with an
 * AttributesString held in `attributes`, in both directions. setAttributes and invalidateAll set
 * bits in `dirtyFlags` and request a rebind, and executeBindings later copies the attribute values
 * into the views. The four inverse listeners write checkbox changes back into the object. Clicks
 * on the three alignment buttons reach _internalCallbackOnClick with source ids 1 to 3, which set
 * the alignment string. The user's input therefore flows back through `attributes` rather than
 * straight from view to view.
 */
package printer.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import ru.a402d.rawbtprinter.generated.callback.OnClickListener;
import jalvivia.api.attributes.AttributesString;
import ru.a402d.rawbtprinter.R;

public class TextPrintBindingImpl extends FileFragmentBinding implements OnClickListener.Listener{

    /**
     * Null because the layout binds no included sub-layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array passed to the private constructor.
        // Slots 0 to 7 are absent because those views are found by their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.intro, 8);
        sViewsWithIds.put(R.id.imageView, 9);
        sViewsWithIds.put(R.id.textViewFileName, 10);
        sViewsWithIds.put(R.id.textViewFileSize, 11);
        sViewsWithIds.put(R.id.tab_text, 12);
        sViewsWithIds.put(R.id.view_txt, 13);
        sViewsWithIds.put(R.id.ln2, 14);
        sViewsWithIds.put(R.id.radioUseUtf, 15);
        sViewsWithIds.put(R.id.radioLocalCP, 16);
        sViewsWithIds.put(R.id.bottom_sheet, 17);
        sViewsWithIds.put(R.id.bottomBtn, 18);
        sViewsWithIds.put(R.id.btnSelectTxt, 19);
        sViewsWithIds.put(R.id.btnTxtPrint, 20);
        sViewsWithIds.put(R.id.imageViewBottomSwipe, 21);
        sViewsWithIds.put(R.id.spinnerFontType, 22);
        sViewsWithIds.put(R.id.textGraphFontSize, 23);
        sViewsWithIds.put(R.id.seekBarFont, 24);
        sViewsWithIds.put(R.id.spinnerSelectPrinter, 25);
        sViewsWithIds.put(R.id.spinnerSelectTemplate, 26);
        sViewsWithIds.put(R.id.spinnerNumbersCopies, 27);
        sViewsWithIds.put(R.id.task_progress_bar, 28);
    }


    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
    private final android.widget.CheckBox doubleWidthBox;
    private final android.widget.CheckBox doubleHeightBox;
    private final android.widget.CheckBox boldBox;
    private final android.widget.CheckBox underlineBox;
	/**
	 * Inverse binding: when the user toggles the box, the new checked state is copied into the
	 * current `attributes`. With no attributes set, the change is dropped.
	 */
	private androidx.databinding.InverseBindingListener doubleWidthListener = new androidx.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			boolean dataDoubleWidth = doubleWidthBox.isChecked();
			AttributesString data = attributes;
			if (data != null) {
				data.setDoubleWidth(dataDoubleWidth);
			}
		}
	};
	/**
	 * Same pattern as the double-width listener, for the double-height box.
	 */
	private androidx.databinding.InverseBindingListener doubleHeightListener = new androidx.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			boolean dataDoubleHeight = doubleHeightBox.isChecked();
			AttributesString data = attributes;
			if (data != null) {
				data.setDoubleHeight(dataDoubleHeight);
			}
		}
	};
	/**
	 * Same pattern again, for the bold box.
	 */
	private androidx.databinding.InverseBindingListener boldListener = new androidx.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			boolean dataBold = boldBox.isChecked();
			AttributesString data = attributes;
			if (data != null) {
				data.setBold(dataBold);
			}
		}
	};
	/**
	 * Same pattern again, for the underline box.
	 */
	private androidx.databinding.InverseBindingListener underlineListener = new androidx.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			boolean dataUnderline = underlineBox.isChecked();
			AttributesString data = attributes;
			if (data != null) {
				data.setUnderline(dataUnderline);
			}
		}
	};


    // OnClickListener
	private final android.view.View.OnClickListener leftClickListener;
	/**
	 * Each click listener wraps this binding with an id, 1 for left, 2 for center and 3 for right.
	 * That id comes back as sourceId in _internalCallbackOnClick.
	 */
	private final android.view.View.OnClickListener centerClickListener;
	private final android.view.View.OnClickListener rightClickListener;


    public TextPrintBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Asks for 29 slots, indices 0 to 28, which matches the highest slot used, 28, for the
        // progress bar.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private TextPrintBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives the id-mapped views by slot number, plus the tagged align
        // buttons in slots 1 to 3. The argument order must match the superclass constructor's
        // parameter order.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.Button) bindings[19]
            , (android.widget.Button) bindings[20]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ScrollView) bindings[8]
            , (android.widget.RadioGroup) bindings[14]
            , (android.widget.RadioButton) bindings[16]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioButton) bindings[3]
            , (SeekBar) bindings[24]
            , (Spinner) bindings[22]
            , (Spinner) bindings[27]
            , (Spinner) bindings[25]
            , (Spinner) bindings[26]
            , (ScrollView) bindings[12]
            , (ProgressBar) bindings[28]
            , (TextView) bindings[23]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[13]
        );
        // Slot 0 is the root layout and slots 4 to 7 are the tagged checkboxes. setTag(null)
        // clears the binding tags once each view has been located.
        this.coordinator = (CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        this.doubleWidthBox = (android.widget.CheckBox) bindings[4];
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
        setRootTag(root);
        // listeners
        leftClickListener = new OnClickListener(this, 1);
		centerClickListener = new OnClickListener(this, 2);
		rightClickListener = new OnClickListener(this, 3);
		// Replaces the all-ones initial dirty value with 0x4 and schedules the first
		// executeBindings, which installs the listeners and fills the views.
		invalidateAll();
    }

    @Override
	public void setAttributes(AttributesString attributes) {
		this.attributes = attributes;
		synchronized(this) {
                // Bit 0x2 marks only the attributes as changed, so the next binding pass refreshes
                // checked states without reattaching listeners.
                dirtyFlags |= 0x2L;
        }
		// Notifies observers of property id 1, then asks for a rebind so the views pick up the new
		// object.
		notifyPropertyChanged(1);
		super.requestRebind();
	}

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock. A change that arrives
        // during this pass then sets fresh bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        AttributesString attributes = this.attributes;
		String alignment = null;
		boolean attributesAlignmentCenter = false;
		boolean attributesAlignmentRight = false;
		boolean attributesAlignmentLeft = false;
		boolean attributesDoubleWidth = false;
		boolean attributesBold = false;
		boolean attributesDoubleHeight = false;
		boolean attributesUnderline = false;

        // 0x6 is 0x2 (attributes replaced) or 0x4 (full invalidate), and either one means the view
        // values must be recomputed.
        if ((dirtyFlags & 0x6L) != 0) {
			// If attributes is null, every flag stays false, so all boxes and buttons are
			// unchecked.
			if(attributes != null) {
				// read attributes.doubleWidth
				attributesDoubleWidth = attributes.isDoubleWidth();
				// read attributes.bold
				attributesBold = attributes.isBold();
				// read attributes.doubleHeight
				attributesDoubleHeight = attributes.isDoubleHeight();
				// read attributes.underline
				attributesUnderline = attributes.isUnderline();
				// read attributes.alignment
				alignment = attributes.getAlignment();
			}


			// For example, an alignment of "center" gives left=false, right=false and center=true.
			// Any other string, or null, leaves all three alignment buttons unchecked.
			if (alignment != null) {
				// read attributes.alignment.equals("left")
				attributesAlignmentLeft = alignment.equals("left");
				// read attributes.alignment.equals("right")
				attributesAlignmentRight = alignment.equals("right");
				// read attributes.alignment.equals("center")
				attributesAlignmentCenter = alignment.equals("center");
            }
        }
        // Pushes the computed states into the views. setChecked comes from the data binding
        // adapters library, and the values themselves come from the snapshot taken above.
        if ((dirtyFlags & 0x6L) != 0) {
			CompoundButtonBindingAdapter.setChecked(this.doubleWidthBox, attributesDoubleWidth);
			CompoundButtonBindingAdapter.setChecked(this.doubleHeightBox, attributesDoubleHeight);
			CompoundButtonBindingAdapter.setChecked(this.boldBox, attributesBold);
			CompoundButtonBindingAdapter.setChecked(this.underlineBox, attributesUnderline);
			CompoundButtonBindingAdapter.setChecked(this.alignLeftButton, attributesAlignmentLeft);
			CompoundButtonBindingAdapter.setChecked(this.alignCenterButton, attributesAlignmentCenter);
			CompoundButtonBindingAdapter.setChecked(this.alignRightButton, attributesAlignmentRight);
        }
        // Listeners are attached only on a full invalidate, which is how the constructor runs it.
        // Passes triggered by setAttributes skip this block.
        if ((dirtyFlags & 0x4L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.doubleWidthBox, null, doubleWidthListener);
            CompoundButtonBindingAdapter.setListeners(this.doubleHeightBox, null, doubleHeightListener);
            CompoundButtonBindingAdapter.setListeners(this.boldBox, null, boldListener);
            CompoundButtonBindingAdapter.setListeners(this.underlineBox, null, underlineListener);
            this.alignLeftButton.setOnClickListener(leftClickListener);
            this.alignCenterButton.setOnClickListener(centerClickListener);
            this.alignRightButton.setOnClickListener(rightClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a binding pass is still owed.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, so any bits already set are replaced by the
                // full-rebind bit.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

	@Override
	public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
		// Reads `attributes` once, so a click on a left, center or right button updates whichever
		// object is current at click time. The matching checked state appears on the next binding
		// pass, after the object notifies its own change.
		AttributesString data = attributes;
		// Source ids match those given to the OnClickListener instances in the constructor. Any
		// other id is ignored.
		switch(sourceId) {
			case 2: {
				// data.setAlignment("center")
				if (data != null) {
					data.setAlignment("center");
				}
				break;
			}
			case 1: {
				// data.setAlignment("left")
				if (data != null) {
					data.setAlignment("left");
				}
				break;
			}
			case 3: {
				// data.setAlignment("right")
				if (data != null) {
					data.setAlignment("right");
				}
				break;
			}
		}
	}
	// dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
}
