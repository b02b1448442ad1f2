/*
 * Wraps the R.layout.watcface_list_item layout and exposes twelve of its child views as public
 * final fields, so callers can reach them without findViewById. The fields are set once through
 * the constructor, which the implementation class feeds from the views it mapped by id. As in the
 * other binding classes, the short inflate and bind overloads add DataBindingUtil's default
 * component and hand off to ViewDataBinding with this layout's resource id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import dev.galrolor.miband5_watchface.R;

public abstract class WatcfaceListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView animationImg;

  @NonNull
  public final TextView binSizeTextView;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView dateId;

  @NonNull
  public final ImageView downloadIcon;

  @NonNull
  public final ImageView faforiteImage;

  @NonNull
  public final TextView hoursType;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView langFlag;

  @NonNull
  public final TextView newLabel;

  /**
   * Parameters follow the field names in alphabetical order, not the slot order used for mapping.
   * Callers must pass each view in its exact position: swapping two ImageView or two TextView
   * arguments would still compile but wire the wrong views.
   */
  public WatcfaceListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView animationImg, TextView binSizeTextView, TextView count, TextView date,
      TextView dateId, ImageView downloadIcon, ImageView faforiteImage, TextView hoursType,
      ImageView imageView, ImageView imageView3, TextView langFlag, TextView newLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationImg = animationImg;
    this.binSizeTextView = binSizeTextView;
    this.count = count;
    this.date = date;
    this.dateId = dateId;
    this.downloadIcon = downloadIcon;
    this.faforiteImage = faforiteImage;
    this.hoursType = hoursType;
    this.imageView = imageView;
    this.imageView3 = imageView3;
    this.langFlag = langFlag;
    this.newLabel = newLabel;
  }

  @NonNull
  public static WatcfaceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A parent with attachToRoot false lets the root take the parent's layout params without being
    // added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WatcfaceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WatcfaceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WatcfaceListItemBinding>inflateInternal(inflater, R.layout.watcface_list_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static WatcfaceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WatcfaceListItemBinding>inflateInternal(inflater, R.layout.watcface_list_item, null, false, component);
  }

  public static WatcfaceListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WatcfaceListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to come from watcface_list_item.
    return (WatcfaceListItemBinding)bind(component, view, R.layout.watcface_list_item);
  }
}
