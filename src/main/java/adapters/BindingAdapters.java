package adapters;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;

/** The binding adapters of the app's layouts: the check boxes' and radio buttons' checked state both ways */
public class BindingAdapters extends CompoundButtonBindingAdapter {
}
