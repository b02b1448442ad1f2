/*
 * Inflates the R.layout.my_custom_progress_item layout, or attaches to a view that already holds
 * it, and returns it as a typed data-binding object. The non-deprecated overloads supply
 * DataBindingUtil's default component and forward to the deprecated ones, which do the work
 * through ViewDataBinding. No view fields or variables are declared, so the binding exposes only
 * its root view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import dev.galrolor.miband5_watchface.R;

public abstract class MyCustomProgressItemBinding extends ViewDataBinding {
  public MyCustomProgressItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static MyCustomProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the process-wide default binding component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MyCustomProgressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyCustomProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MyCustomProgressItemBinding>inflateInternal(inflater, R.layout.my_custom_progress_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MyCustomProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root is detached and gets no
    // layout params from a parent.
    return ViewDataBinding.<MyCustomProgressItemBinding>inflateInternal(inflater, R.layout.my_custom_progress_item, null, false, component);
  }

  public static MyCustomProgressItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyCustomProgressItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from this same layout.
    return (MyCustomProgressItemBinding)bind(component, view, R.layout.my_custom_progress_item);
  }
}
