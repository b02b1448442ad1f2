/*
 * Gives typed access to the R.layout.proggress_view layout, either by inflating it or by wrapping
 * a view that already holds it. The shorter overloads add DataBindingUtil's default component and
 * pass through to the deprecated forms, which call into ViewDataBinding. No views or variables are
 * declared here, so the binding offers only its root.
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

public abstract class ProggressViewBinding extends ViewDataBinding {
  public ProggressViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ProggressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProggressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProggressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Resource id and parent handling go straight to inflateInternal; with attachToRoot true the
    // inflated view is added to root.
    return ViewDataBinding.<ProggressViewBinding>inflateInternal(inflater, R.layout.proggress_view, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ProggressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProggressViewBinding>inflateInternal(inflater, R.layout.proggress_view, null, false, component);
  }

  public static ProggressViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProggressViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for a view built from proggress_view; the cast relies on
    // that layout match.
    return (ProggressViewBinding)bind(component, view, R.layout.proggress_view);
  }
}
