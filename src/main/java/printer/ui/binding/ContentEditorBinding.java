/*
 * Declares the shared constant and attributes fields and the attributes setter of a content editor
 * binding. ContentEditorBindingImpl fills these fields and forwards them to its bottom editor
 * binding.
 */
package printer.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jalvivia.api.Constant;
import jalvivia.api.attributes.AttributesString;

public abstract class ContentEditorBinding extends ViewDataBinding {

    @Nullable
    protected Constant mConstant;

    @Nullable
    protected AttributesString mAttributes;

    protected ContentEditorBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * The implementation stores the value, marks it dirty and requests a rebind.
     */
    public abstract void setAttributes(@Nullable AttributesString attributes);
}
