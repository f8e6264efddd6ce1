/*
 * Links this module's layouts to their binding classes for the data binding library. layoutIds
 * turns a layout resource id into a local index from 1 to 13. getDataBinder uses that index and
 * the root view's tag to pick the binding class to build. LayoutIdMap turns a tag string back into
 * a layout id, and BrIdMap turns a binding variable id into its name. collectDependencies hands
 * over the mappers of three other modules, so their layouts can be resolved alongside this table.
 */
package fo.vnexpress.eng;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fo.vnexpress.eng.binding.FrameBinding;
import fo.vnexpress.eng.binding.GridDialogBindingImpl;
import fo.vnexpress.eng.binding.HistoryBinding;
import fo.vnexpress.eng.binding.ItemBinding;
import fo.vnexpress.eng.binding.LinearBinding;
import fo.vnexpress.eng.binding.ListRefreshBindingImpl;
import fo.vnexpress.eng.binding.NavigationBinding;
import fo.vnexpress.eng.binding.OnboardingBindingImpl;
import fo.vnexpress.eng.binding.PaymentMethodBindingImpl;
import fo.vnexpress.eng.binding.ProfileBinding;
import fo.vnexpress.eng.binding.RefreshListBinding;
import fo.vnexpress.eng.binding.ShimmerListBinding2;
import fo.vnexpress.eng.binding.TransactionBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keyed by R.layout id, valued 1 to 13. SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads that 0 as a layout that is not in this table.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(13);

  static {
    layoutIds.put(R.layout.activity_auto_play, 1);
    layoutIds.put(R.layout.activity_main, 2);
    layoutIds.put(R.layout.activity_section, 3);
    layoutIds.put(R.layout.fragment_item_saved, 4);
    layoutIds.put(R.layout.fragment_settings, 5);
    layoutIds.put(R.layout.fragment_video, 6);
    layoutIds.put(R.layout.item_account, 7);
    layoutIds.put(R.layout.item_login, 8);
    layoutIds.put(R.layout.item_my_account, 9);
    layoutIds.put(R.layout.item_subcription, 10);
    layoutIds.put(R.layout.item_transaction_title, 11);
    layoutIds.put(R.layout.item_transation_history, 12);
    layoutIds.put(R.layout.view_tabs_footer, 13);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new base.eng.vnexpress.DataBinderMapperImpl());
    result.add(new extra.eng.vnexpress.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layout id that is not in the table gives 0, which skips the whole block and falls through
    // to return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A layout known here must carry its tag on the root view; a missing tag throws instead of
      // returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts one exact tag, the layout path with the suffix _0, and builds the class
      // paired with it. For example, activity_main gives index 2, which needs the tag
      // "layout/activity_main_0" and returns an OnboardingBindingImpl. Any other tag throws
      // IllegalArgumentException with the tag it received.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_auto_play_0".equals(tag)) {
            return new PaymentMethodBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_auto_play is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_main_0".equals(tag)) {
            return new OnboardingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_section_0".equals(tag)) {
            return new GridDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_section is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/fragment_item_saved_0".equals(tag)) {
            return new ListRefreshBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_saved is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new ShimmerListBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/fragment_video_0".equals(tag)) {
            return new RefreshListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/item_account_0".equals(tag)) {
            return new ProfileBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_account is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/item_login_0".equals(tag)) {
            return new FrameBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_login is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/item_my_account_0".equals(tag)) {
            return new LinearBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_my_account is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/item_subcription_0".equals(tag)) {
            return new TransactionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_subcription is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/item_transaction_title_0".equals(tag)) {
            return new HistoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_transaction_title is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/item_transation_history_0".equals(tag)) {
            return new ItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_transation_history is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/view_tabs_footer_0".equals(tag)) {
            return new NavigationBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_tabs_footer is invalid. Received: " + tag);
        }
      }
    }
    // Only layouts that are not in layoutIds get here, since every index 1 to 13 either returns or
    // throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array gives null before any lookup is done.
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout only the first view's tag is checked. No case builds a binding from
    // several root views, so every path through this method ends in null.
    int localizedLayoutId = layoutIds.get(layoutId);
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
    // A null tag maps to 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // The lookup is a boxed Integer, so a miss is turned into 0 before it is unboxed; this avoids
    // a NullPointerException.
    Integer tmpVal = LayoutIdMap.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0 and 1. For example, id 1 gives
    // "viewModel" and id 2 gives null.
    String tmpVal = BrIdMap.brNames.get(localId);
    return tmpVal;
  }

  /**
   * A nested holder class is only initialised on first use, so this map is filled on the first
   * convertBrIdToString call.
   */
  private static class BrIdMap {
    static final SparseArray<String> brNames = new SparseArray<String>(2);
    static {
      brNames.put(0, "_all");
      brNames.put(1, "viewModel");
    }
  }

  /**
   * Holds the reverse of the tag checks in getDataBinder: the same 13 tag strings, each mapped to
   * its layout id. It is filled lazily on the first getLayoutId call.
   */
  private static class LayoutIdMap {
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(13);
    static {
      tagToLayoutId.put("layout/activity_auto_play_0", R.layout.activity_auto_play);
      tagToLayoutId.put("layout/activity_main_0", R.layout.activity_main);
      tagToLayoutId.put("layout/activity_section_0", R.layout.activity_section);
      tagToLayoutId.put("layout/fragment_item_saved_0", R.layout.fragment_item_saved);
      tagToLayoutId.put("layout/fragment_settings_0", R.layout.fragment_settings);
      tagToLayoutId.put("layout/fragment_video_0", R.layout.fragment_video);
      tagToLayoutId.put("layout/item_account_0", R.layout.item_account);
      tagToLayoutId.put("layout/item_login_0", R.layout.item_login);
      tagToLayoutId.put("layout/item_my_account_0", R.layout.item_my_account);
      tagToLayoutId.put("layout/item_subcription_0", R.layout.item_subcription);
      tagToLayoutId.put("layout/item_transaction_title_0", R.layout.item_transaction_title);
      tagToLayoutId.put("layout/item_transation_history_0", R.layout.item_transation_history);
      tagToLayoutId.put("layout/view_tabs_footer_0", R.layout.view_tabs_footer);
    }
  }
}
