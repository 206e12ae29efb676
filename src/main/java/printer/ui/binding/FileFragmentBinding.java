/*
 * Holds typed references to the views of one inflated layout for data binding, plus a bindable
 * attributes variable. A concrete subclass passes the inflated views into the protected
 * constructor. The constructor forwards the binding component, root view and field count to
 * ViewDataBinding and keeps each view in a public final field, so callers reach widgets without
 * lookups. The attributes value is supplied only through the abstract setAttributes, which leaves
 * its storage and propagation to the subclass.
 */
package printer.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jalvivia.api.attributes.AttributesString;

public abstract class FileFragmentBinding extends ViewDataBinding {
    public final ConstraintLayout bottomSheet;
    public final Button selectTxtButton;
    public final Button printTxtButton;
    public final ImageView bottomSwipeImage;
    public final ScrollView introScroll;
    public final RadioGroup utfGroup;
    public final RadioButton localCpRadio;
    public final RadioButton utfRadio;
    public final RadioButton alignLeftButton;
    public final RadioButton alignCenterButton;
    public final RadioButton alignRightButton;
    public final SeekBar fontSeekBar;
    public final Spinner fontTypeSpinner;
    public final Spinner copiesSpinner;
    public final Spinner printerSpinner;
    public final Spinner templateSpinner;
    public final ScrollView tabTextScroll;
    public final ProgressBar taskProgressBar;
    public final TextView fontSizeText;
    public final TextView fileNameText;
    public final TextView fileSizeText;
    public final TextView viewTxtText;

    /**
     * This class never assigns it; setAttributes is the declared way to supply it.
     */
    protected AttributesString attributes;
    public final LinearLayout container;
	public final ImageView imageView;



    /**
     * Arguments are positional and follow a different order from the field declarations, with
     * container and imageView first. A subclass must pass views in exactly this sequence, or
     * fields of the same type get swapped widgets without any compile error.
     */
    protected FileFragmentBinding(
			Object bindingComponent,
			View root,
			int localFieldCount,

			LinearLayout container,
			ConstraintLayout bottomSheet,
			Button selectTxtButton,
			Button printTxtButton,

			ImageView imageView,
			ImageView bottomSwipeImage,

			ScrollView introScroll,
			RadioGroup utfGroup,
			RadioButton localCpRadio,
			RadioButton utfRadio,
			RadioButton alignLeftButton,

			RadioButton alignCenterButton,
			RadioButton alignRightButton,
			SeekBar fontSeekBar,
			Spinner fontTypeSpinner,
			Spinner copiesSpinner,
			Spinner printerSpinner,

			Spinner templateSpinner,
			ScrollView tabTextScroll,
			ProgressBar taskProgressBar,
			TextView fontSizeText,
			TextView fileNameText,
			TextView fileSizeText,

			TextView viewTxtText
	) {
        // localFieldCount tells ViewDataBinding how many observable fields this binding tracks.
        super(bindingComponent, root, localFieldCount);

        this.container = container;
        this.bottomSheet = bottomSheet;
        this.selectTxtButton = selectTxtButton;
        this.printTxtButton = printTxtButton;

        this.imageView = imageView;
        this.bottomSwipeImage = bottomSwipeImage;

        this.introScroll = introScroll;
        this.utfGroup = utfGroup;
        this.localCpRadio = localCpRadio;
        this.utfRadio = utfRadio;
        this.alignLeftButton = alignLeftButton;

        this.alignCenterButton = alignCenterButton;
        this.alignRightButton = alignRightButton;
        this.fontSeekBar = fontSeekBar;
        this.fontTypeSpinner = fontTypeSpinner;
        this.copiesSpinner = copiesSpinner;
        this.printerSpinner = printerSpinner;

        this.templateSpinner = templateSpinner;
        this.tabTextScroll = tabTextScroll;
        this.taskProgressBar = taskProgressBar;
        this.fontSizeText = fontSizeText;
        this.fileNameText = fileNameText;
        this.fileSizeText = fileSizeText;

        this.viewTxtText = viewTxtText;
    }

	/**
	 * Abstract, so each subclass decides how the value is stored and pushed to the views; callers
	 * set attributes here rather than through the protected field.
	 */
	public abstract void setAttributes(AttributesString attributes);
}
