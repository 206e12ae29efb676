/*
 * Declares the binding for the activity_dir layout. It exposes the button and text view that carry
 * ids, holds the handler and entity variables the layout reads, and leaves the setters abstract
 * for the subclass, which queues a rebind. The static inflate and bind factories all resolve to
 * ViewDataBinding, using either the default component from DataBindingUtil or the one given.
 */
package ru.a402d.rawbtprinter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.a402d.autoprint.DirActivity;
import ru.a402d.autoprint.dao.EntityDir;
import ru.a402d.rawbtprinter.R;

public abstract class ActivityDirBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAction;

  @NonNull
  public final TextView textView2;

  @Bindable
  protected DirActivity mHandler;

  @Bindable
  protected EntityDir mEntityDir;

  /**
   * The subclass passes views it has already located in the inflated tree. The local field count
   * is how many observable fields the base class tracks.
   */
  protected ActivityDirBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAction, TextView textView2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAction = btnAction;
    this.textView2 = textView2;
  }

  public abstract void setHandler(@Nullable DirActivity handler);

  @Nullable
  public EntityDir getEntityDir() {
    return mEntityDir;
  }

  public abstract void setEntityDir(@Nullable EntityDir entityDir);

  @Nullable
  public DirActivity getHandler() {
    return mHandler;
  }

  @NonNull
  public static ActivityDirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component pass the default component to the matching deprecated
    // overload, so all inflation ends in inflateInternal with the activity_dir layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_dir, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityDirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityDirBinding)ViewDataBinding.<ActivityDirBinding>inflateInternal(inflater, R.layout.activity_dir, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDirBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_dir, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityDirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityDirBinding)ViewDataBinding.<ActivityDirBinding>inflateInternal(inflater, R.layout.activity_dir, null, false, component);
  }

  public static ActivityDirBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityDirBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds by the activity_dir layout id, so the view should be the root of that layout's
    // hierarchy for the cast to hold.
    return (ActivityDirBinding)bind(component, view, R.layout.activity_dir);
  }
}
