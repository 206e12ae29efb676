/*
 * Gives back the binding class that belongs to a layout resource id, built over a view that is
 * already inflated. Each of the four layouts maps to its own binding implementation.
 */
package androidx.databinding;

import android.view.View;

import printer.ui.binding.ContentEditorBindingImpl;
import printer.ui.binding.EditorBottomBindingImpl;
import printer.ui.binding.TextPrintBindingImpl;
import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.databinding.ActivityDirBindingImpl;

/** The app's data-binding layouts and their binding classes (the class data binding writes for an app) */
public class DataBinderMapperImpl {

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.fragment_editor) return new ContentEditorBindingImpl(component, view);
        if (layoutId == R.layout.fragment_editor_bottom) return new EditorBottomBindingImpl(component, view);
        if (layoutId == R.layout.fragment_file) return new TextPrintBindingImpl(component, view);
        if (layoutId == R.layout.activity_dir) return new ActivityDirBindingImpl(component, view);
        // Any other layout id gets null, so the caller has to handle layouts that have no binding.
        return null;
    }
}
