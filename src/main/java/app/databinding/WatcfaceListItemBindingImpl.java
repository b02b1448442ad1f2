/*
 * Builds the watcface_list_item binding by mapping the layout's views into a 13-slot array and
 * handing them to the parent constructor, with slot 0 as the root ConstraintLayout. A static table
 * gives each view id a slot, which fixes which array element becomes which public field. No
 * variables or observable fields exist, so the dirty flag only records that a first pass is
 * pending. invalidateAll sets it, hasPendingBindings reports it and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class WatcfaceListItemBindingImpl extends WatcfaceListItemBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps view ids to slots 1 through 12; slot 0 is absent because it belongs to the root. The 13
    // passed to mapBindings must stay one larger than the highest slot here, or the array would be
    // too short for the views.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(dev.galrolor.miband5_watchface.R.id.imageView, 1);
    sViewsWithIds.put(dev.galrolor.miband5_watchface.R.id.imageView3, 2);
    sViewsWithIds.put(dev.galrolor.miband5_watchface.R.id.count, 3);
    sViewsWithIds.put(dev.galrolor.miband5_watchface.R.id.newLabel, 4);
    sViewsWithIds.put(dev.galrolor.miband5_watchface.R.id.date, 5);
    sViewsWithIds.put(dev.galrolor.miband5_watchface.R.id.hoursType, 6);
    sViewsWithIds.put(dev.galrolor.miband5_watchface.R.id.langFlag, 7);
    sViewsWithIds.put(dev.galrolor.miband5_watchface.R.id.dateId, 8);
    sViewsWithIds.put(dev.galrolor.miband5_watchface.R.id.faforiteImage, 9);
    sViewsWithIds.put(dev.galrolor.miband5_watchface.R.id.binSizeTextView, 10);
    sViewsWithIds.put(dev.galrolor.miband5_watchface.R.id.downloadIcon, 11);
    sViewsWithIds.put(dev.galrolor.miband5_watchface.R.id.animationImg, 12);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  private long mDirtyFlags = -1L;
  public WatcfaceListItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private WatcfaceListItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each argument picks a slot from the id table. For example, R.id.count maps to 3, so
    // bindings[3] is cast to TextView and lands in the third view parameter, the count field.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[12]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[8]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Only resets the flag, since there is nothing to copy into the views.
   */
  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
