/*
 * Binds the content editor layout, which has a coordinator root, an optional toolbar and an
 * included editor bottom binding. A long of dirty bits records what changed, and setAttributes and
 * invalidateAll set bits and request a rebind. executeBindings snapshots and clears the bits under
 * a lock, then pushes the constant and attributes down to the bottom binding and runs its
 * bindings.
 */
package printer.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jalvivia.api.attributes.AttributesString;

import ru.a402d.rawbtprinter.R;

public class ContentEditorBindingImpl extends ContentEditorBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
        // There are three binding slots. View slot 0, the root, includes the editor bottom layout,
        // whose binding lands in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"fragment_editor_bottom"}, new int[]{2}, new int[]{R.layout.fragment_editor_bottom});
    }

    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;
    @NonNull
    private final printer.ui.binding.EditorBottomBinding editorBottom;
    @Nullable
    private final printer.ui.binding.ToolbarBinding includedToolbar;

    // dirty bits: 0b1 attributes, 0b10 constant, 0b100 full rebind
    private long dirtyFlags = -1L;

    public ContentEditorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns three slots, which the next constructor reads as the root, the
        // toolbar view and the editor bottom binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ContentEditorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);

        final Object includedToolbar = bindings[1];
        // The toolbar slot may be empty, so the toolbar binding is optional.
        this.includedToolbar = (includedToolbar != null) ? printer.ui.binding.ToolbarBinding.bind((View) includedToolbar) : null;

        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.editorBottom = (printer.ui.binding.EditorBottomBinding) bindings[2];
        setContainedBinding(this.editorBottom);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any partial bits with the full-rebind bit, which passes both masks in
            // executeBindings.
            dirtyFlags = 0b100L;
        }
        editorBottom.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // With no changes of its own, pending work may still sit in the included binding.
        return editorBottom.hasPendingBindings();
    }

    @Override
    public void setAttributes(@Nullable AttributesString attributes) {

        mAttributes = attributes;
        synchronized (this) {
            // If only this bit is set, 0b1 & 0b110 = 0 and 0b1 & 0b101 = 1, so only the attributes
            // are pushed.
            dirtyFlags |= 0b1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The snapshot and the clear happen together, so a bit set during the pass is kept for
            // the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        final AttributesString attributes = mAttributes;
        final jalvivia.api.Constant constant = mConstant;

        final long dirtyFlagsAndConstant = dirtyFlags & 0b110L;
        final long dirtyFlagsAndAttributes = dirtyFlags & 0b101L;
        if (dirtyFlagsAndConstant != 0L) {
            editorBottom.setConstant(constant);
        }
        if (dirtyFlagsAndAttributes != 0L) {
            editorBottom.setAttributes(attributes);
        }

        // Flushes the child's pending bindings within this pass, including the values just set.
        ViewDataBinding.executeBindingsOn(editorBottom);
    }
}
