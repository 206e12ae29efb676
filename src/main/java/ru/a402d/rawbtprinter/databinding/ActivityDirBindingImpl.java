/*
 * Connects the activity_dir views to an EntityDir in both directions and forwards the action
 * button's click to the handler. Setters store the variable, set a dirty bit and request a rebind.
 * executeBindings later snapshots and clears the bits, copies the entity's fields into the text
 * fields, switch, checkboxes and button label, and on the first pass installs the click listener
 * and change watchers. The watchers write edits straight back into the current entity's public
 * fields, and the click callback passes that entity to the handler's onAction. mDirtyFlags is the
 * shared state, guarded by synchronizing on this binding.
 */
package ru.a402d.rawbtprinter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.generated.callback.OnClickListener;

public class ActivityDirBindingImpl extends ActivityDirBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only textView2 is found by id, landing in slot 8 of the bindings array; the other bound
        // views are found by their layout tags in slots 0 to 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView2, 8);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView1;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView2;
    @NonNull
    private final androidx.appcompat.widget.SwitchCompat mboundView3;
    @NonNull
    private final android.widget.CheckBox mboundView4;
    @NonNull
    private final android.widget.CheckBox mboundView5;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView6;
    // two-way binding listeners
    private InverseBindingListener mboundView1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of entityDir.name
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView1);
            // localize variables for thread safety
            // entityDir != null
            boolean entityDirJavaLangObjectNull = false;
            // entityDir
            ru.a402d.autoprint.dao.EntityDir entityDir = mEntityDir;

            // Pushes the name field's text into the current entity. If no entity is set the edit
            // is dropped. The field is written directly with no notifyPropertyChanged, so no
            // rebind follows.
            entityDirJavaLangObjectNull = (entityDir) != (null);
            if (entityDirJavaLangObjectNull) {



                entityDir.name = callbackArg_0;
            }
        }
    };
    private InverseBindingListener mboundView2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of entityDir.path
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView2);
            // localize variables for thread safety
            // entityDir
            ru.a402d.autoprint.dao.EntityDir entityDir = mEntityDir;
            // entityDir != null
            boolean entityDirJavaLangObjectNull = false;

            // Same pattern for the path field: the text goes to entityDir.path and is ignored when
            // there is no entity.
            entityDirJavaLangObjectNull = (entityDir) != (null);
            if (entityDirJavaLangObjectNull) {



                entityDir.path = callbackArg_0;
            }
        }
    };
    private InverseBindingListener mboundView3androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of entityDir.on_off
            boolean callbackArg_0 = mboundView3.isChecked();
            // localize variables for thread safety
            // entityDir != null
            boolean entityDirJavaLangObjectNull = false;
            // entityDir
            ru.a402d.autoprint.dao.EntityDir entityDir = mEntityDir;

            // The switch state goes to entityDir.on_off on each check change and is ignored
            // without an entity.
            entityDirJavaLangObjectNull = (entityDir) != (null);
            if (entityDirJavaLangObjectNull) {



                entityDir.on_off = callbackArg_0;
            }
        }
    };
    private InverseBindingListener mboundView4androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of entityDir.eventCloseWrite
            boolean callbackArg_0 = mboundView4.isChecked();
            // localize variables for thread safety
            // entityDir
            ru.a402d.autoprint.dao.EntityDir entityDir = mEntityDir;
            // entityDir != null
            boolean entityDirJavaLangObjectNull = false;

            // The checkbox state goes to eventCloseWrite and is ignored without an entity.
            entityDirJavaLangObjectNull = (entityDir) != (null);
            if (entityDirJavaLangObjectNull) {



                entityDir.eventCloseWrite = callbackArg_0;
            }
        }
    };
    private InverseBindingListener mboundView5androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of entityDir.eventMoveTo
            boolean callbackArg_0 = mboundView5.isChecked();
            // localize variables for thread safety
            // entityDir
            ru.a402d.autoprint.dao.EntityDir entityDir = mEntityDir;
            // entityDir != null
            boolean entityDirJavaLangObjectNull = false;

            // The checkbox state goes to eventMoveTo and is ignored without an entity.
            entityDirJavaLangObjectNull = (entityDir) != (null);
            if (entityDirJavaLangObjectNull) {



                entityDir.eventMoveTo = callbackArg_0;
            }
        }
    };
    private InverseBindingListener mboundView6androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of entityDir.maskStartWith
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView6);
            // localize variables for thread safety
            // entityDir
            ru.a402d.autoprint.dao.EntityDir entityDir = mEntityDir;
            // entityDir != null
            boolean entityDirJavaLangObjectNull = false;

            // The mask field's text goes to maskStartWith and is ignored without an entity.
            entityDirJavaLangObjectNull = (entityDir) != (null);
            if (entityDirJavaLangObjectNull) {



                entityDir.maskStartWith = callbackArg_0;
            }
        }
    };
    /**
     * Pending-work bits: 0x1 handler changed, 0x2 entity changed, 0x4 full invalidation. Starting
     * at -1 marks every bit dirty until the constructor's invalidateAll overwrites it with 0x4.
     */
    private long mDirtyFlags = -1L;
    /**
     * One click listener, created once and reused; it routes clicks to _internalCallbackOnClick
     * with source id 1.
     */
    private final android.view.View.OnClickListener mCallback4;

    public ActivityDirBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 9-slot array, one slot per tagged view
        // plus textView2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityDirBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable objects are tracked. Slot 7 is the
        // action button and slot 8 the text view.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // Clearing the tags removes the markers mapBindings used, and setRootTag attaches this
        // binding to the root so it can be found again from the view.
        this.btnAction.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.textfield.TextInputEditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.SwitchCompat) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.CheckBox) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.CheckBox) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.google.android.material.textfield.TextInputEditText) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new OnClickListener(this, 1);
        // Schedules the first full binding, so the listeners get installed and any variables set
        // before it runs are shown.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x4 alone drives both blocks in executeBindings:
                // because 0x4 & 0x6 is nonzero, entity values are applied and listeners installed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including the initial -1 and after any setter.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 routes to setHandler and 3 to setEntityDir, the same ids these setters report
        // through notifyPropertyChanged. Any other id returns false and leaves the binding
        // unchanged. A value of the wrong type throws ClassCastException from the cast.
        if (4 == variableId) {
            setHandler((ru.a402d.autoprint.DirActivity) variable);
        }
        else if (3 == variableId) {
            setEntityDir((ru.a402d.autoprint.dao.EntityDir) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable ru.a402d.autoprint.DirActivity Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x1 lies outside both the 0x4 and 0x6 masks, so a new handler changes no view.
            // The click callback reads mHandler at click time instead.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setEntityDir(@Nullable ru.a402d.autoprint.dao.EntityDir EntityDir) {
        this.mEntityDir = EntityDir;
        synchronized(this) {
            // Bit 0x2 falls in the 0x6 mask, so the next pass reapplies every entity value to the
            // views but leaves the listeners as they are.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind. Edits to
        // the entity made elsewhere appear only after setEntityDir or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a setter that runs during this pass
        // sets fresh bits and gets its own rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // handler
        ru.a402d.autoprint.DirActivity handler = mHandler;
        // entityDir
        ru.a402d.autoprint.dao.EntityDir entityDir = mEntityDir;
        // entityDir.maskStartWith
        java.lang.String entityDirMaskStartWith = null;
        // entityDir.name
        java.lang.String entityDirName = null;
        // entityDir.eventMoveTo
        boolean entityDirEventMoveTo = false;
        // entityDir.eventCloseWrite
        boolean entityDirEventCloseWrite = false;
        // entityDir.on_off
        boolean entityDirOn_off = false;
        // btnAction.getResources().getString((((entityDir.id) == (-1)) ?  R.string.btnAdd : R.string.btnLanSave_desc))
        java.lang.String btnActionGetResourcesGetString = null;
        // entityDir.path
        java.lang.String entityDirPath = null;
        // (entityDir.id) == (-1)
        boolean entityDirIdEquals1 = false;
        // entityDir.id
        long entityDirId = 0;

        if ((dirtyFlags & 0x6L) != 0) {
            // With a null entity the defaults stay: null texts, unchecked boxes and id 0.
            if (entityDir != null) {
                // read entityDir.maskStartWith
                entityDirMaskStartWith = entityDir.maskStartWith;
                // read entityDir.name
                entityDirName = entityDir.name;
                // read entityDir.eventMoveTo
                entityDirEventMoveTo = entityDir.eventMoveTo;
                // read entityDir.eventCloseWrite
                entityDirEventCloseWrite = entityDir.eventCloseWrite;
                // read entityDir.id
                entityDirId = entityDir.id;
                // read entityDir.path
                entityDirPath = entityDir.path;
                // read entityDir.on_off
                entityDirOn_off = entityDir.on_off;
            }


            // read (entityDir.id) == (-1)
            entityDirIdEquals1 = (entityDirId) == (-1);
            // Id -1 selects the btnAdd label and any other id selects btnLanSave_desc. For
            // example, id 5 gives btnLanSave_desc, and a null entity leaves id 0, which also gives
            // btnLanSave_desc.
            if((dirtyFlags & 0x6L) != 0) {
                if(entityDirIdEquals1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


            // read btnAction.getResources().getString((((entityDir.id) == (-1)) ?  R.string.btnAdd : R.string.btnLanSave_desc))
            btnActionGetResourcesGetString = btnAction.getResources().getString((((entityDirIdEquals1)) ? (R.string.btnAdd) : (R.string.btnLanSave_desc)));
        }
        // Within this class only invalidateAll sets 0x4, so the click listener and change watchers
        // are attached once rather than on each entity change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.btnAction.setOnClickListener(mCallback4);
            // Each text field and compound button gets its matching inverse listener, so user
            // edits flow back into the entity; the other callback slots are null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView1androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView3, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView3androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView4, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView4androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView5, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView5androidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView6, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView6androidTextAttrChanged);
        }
        // Pushes the entity values into the views. The library's setText and setChecked adapters
        // skip a view whose value already matches, so a rebind does not retrigger the watchers for
        // unchanged fields.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnAction, btnActionGetResourcesGetString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, entityDirName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, entityDirPath);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView3, entityDirOn_off);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView4, entityDirEventCloseWrite);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView5, entityDirEventMoveTo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, entityDirMaskStartWith);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handler
        ru.a402d.autoprint.DirActivity handler = mHandler;
        // entityDir
        ru.a402d.autoprint.dao.EntityDir entityDir = mEntityDir;
        // handler != null
        boolean handlerJavaLangObjectNull = false;



        // Only one callback exists, so sourceId is not checked. A click with no handler does
        // nothing, and the entity passed to onAction may be null.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {




            handler.onAction(entityDir);
        }
    }

}
