/*
 * Binds a layout whose root is a ScrollView containing a TextInputEditText with id input_area.
 * bind looks up that child, fails fast with the resource name if it is absent, and wraps both
 * views in an immutable holder.
 */
package printer.ui.binding;

import android.view.View;
import android.widget.ScrollView;

import com.google.android.material.textfield.TextInputEditText;

import ru.a402d.rawbtprinter.R;

public final class ToolbarBinding {
    private final ScrollView root;

    public final TextInputEditText inputArea;

    public final ScrollView scrollView;

    private ToolbarBinding(ScrollView rootView, TextInputEditText inputArea, ScrollView scrollView) {
        this.root = rootView;
        this.inputArea = inputArea;
        this.scrollView = scrollView;
    }

    public static ToolbarBinding bind(View rootView) {
        int id = R.id.input_area;
        TextInputEditText inputArea = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (inputArea == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        // The root itself is the scroll view, so root and scrollView hold the same object, and a
        // root of another type makes this cast throw ClassCastException.
        ScrollView scrollView = (ScrollView) rootView;
        return new ToolbarBinding((ScrollView) rootView, inputArea, scrollView);
    }
}
