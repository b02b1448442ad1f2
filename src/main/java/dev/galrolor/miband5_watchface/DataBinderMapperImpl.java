/*
 * Maps three layout resource ids, and the tags on their root views, to the generated binding
 * classes. A layout id is first turned into a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. The view's tag must then equal the expected "layout/<name>_0" string
 * before the matching binding is built. getLayoutId goes the other way, from that tag string back
 * to the resource id through LayoutIdKeys. collectDependencies adds the base-adapters mapper so
 * that its lookups are part of the chain too.
 */
package dev.galrolor.miband5_watchface;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.MyCustomProgressItemBindingImpl;
import app.databinding.ProggressViewBindingImpl;
import app.databinding.WatcfaceListItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means "not
   * one of these layouts".
   */
  private static final int LAYOUT_MYCUSTOMPROGRESSITEM = 1;

  private static final int LAYOUT_PROGGRESSVIEW = 2;

  private static final int LAYOUT_WATCFACELISTITEM = 3;

  /**
   * The capacity of 3 matches the three entries added in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_custom_progress_item, LAYOUT_MYCUSTOMPROGRESSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.proggress_view, LAYOUT_PROGGRESSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.watcface_list_item, LAYOUT_WATCFACELISTITEM);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id not in the table gives 0 here, skips the switch and returns null, so another
    // mapper in the chain can handle it.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is the only way to tell which layout the view was inflated from, so a view without
      // one is rejected outright.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MYCUSTOMPROGRESSITEM: {
          // For a known layout, a tag that does not match throws instead of returning null. A
          // mismatched view is an error, not a case for another mapper.
          if ("layout/my_custom_progress_item_0".equals(tag)) {
            return new MyCustomProgressItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for my_custom_progress_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PROGGRESSVIEW: {
          if ("layout/proggress_view_0".equals(tag)) {
            return new ProggressViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for proggress_view is invalid. Received: " + tag);
        }
        case  LAYOUT_WATCFACELISTITEM: {
          if ("layout/watcface_list_item_0".equals(tag)) {
            return new WatcfaceListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for watcface_list_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both return 0, the same "not found" value that getDataBinder relies
    // on.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdKeys.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, so any other id gives null from the SparseArray.
    String tmpVal = BrIdKeys.sKeys.get(localId);
    return tmpVal;
  }

  public static class BrIdKeys {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }

    private BrIdKeys() {
    }
  }

  public static class LayoutIdKeys {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      // These keys are the same tag strings that getDataBinder checks, so a tag that passes there
      // always resolves here.
      sKeys.put("layout/my_custom_progress_item_0", R.layout.my_custom_progress_item);
      sKeys.put("layout/proggress_view_0", R.layout.proggress_view);
      sKeys.put("layout/watcface_list_item_0", R.layout.watcface_list_item);
    }

    private LayoutIdKeys() {
    }
  }
}
