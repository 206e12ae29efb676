// Stand-in for androidx.databinding.ViewDataBinding (the data-binding runtime, not served by the
// Maven registry): only the members the binding classes call. A rebind runs at once, on the caller's
// thread, instead of on the next frame.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    protected abstract void executeBindings();

    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /** Nothing observes the bindings' properties in the app */
    public void notifyPropertyChanged(int fieldId) {
    }

    protected void requestRebind() {
        executePendingBindings();
    }

    /**
     * Unlike the library, nothing guards re-entry: a rebind requested while executeBindings runs
     * starts a nested run at once instead of being deferred.
     */
    public void executePendingBindings() {
        if (hasPendingBindings()) executeBindings();
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executePendingBindings();
    }

    protected void setRootTag(View view) {
        view.setTag(this);
    }

    /**
     * Empty here; the library records this binding as the included one's container, so executing
     * the included binding runs the container's pending bindings instead.
     */
    protected void setContainedBinding(ViewDataBinding included) {
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    /**
     * The layout's views by binding index: the root (tag "layout/..."), the views tagged "binding_N",
     * the views whose ids viewsWithIds maps, and the included layouts' own bindings
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        String tag = view.getTag() instanceof String ? (String) view.getTag() : "";
        if (tag.startsWith("binding_")) {
            bindings[Integer.parseInt(tag.substring(8))] = view;
        } else if (viewsWithIds != null && viewsWithIds.get(view.getId(), -1) >= 0) {
            bindings[viewsWithIds.get(view.getId())] = view;
        }
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            String childTag = child.getTag() instanceof String ? (String) child.getTag() : "";
            int included = includes == null || !childTag.startsWith("layout/") ? -1
                    : includes.layouts.indexOf(childTag.substring(7, childTag.lastIndexOf('_')));
            if (included >= 0) {
                bindings[includes.indexes.get(included)] = DataBindingUtil.bind(bindingComponent, child, includes.layoutIds.get(included));
            } else {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds);
            }
        }
    }

    /** The data-binding layouts that a layout includes, with their binding indexes */
    protected static class IncludedLayouts {
        final java.util.List<String> layouts = new java.util.ArrayList<>();
        final java.util.List<Integer> indexes = new java.util.ArrayList<>();
        final java.util.List<Integer> layoutIds = new java.util.ArrayList<>();

        public IncludedLayouts(int bindingCount) {
        }

        /**
         * index is ignored: includes are matched against any child in the whole tree, whereas the
         * library keeps them per binding index and looks only among that view's children.
         */
        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            for (int i = 0; i < layouts.length; i++) {
                this.layouts.add(layouts[i]);
                this.indexes.add(indexes[i]);
                this.layoutIds.add(layoutIds[i]);
            }
        }
    }
}
