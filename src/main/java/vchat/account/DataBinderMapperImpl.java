/*
 * Answers data-binding lookups for a module that maps no layouts of its own. Binder, layout-id and
 * name lookups here all come back empty. The framework gets real binders from the five mappers
 * returned by collectDependencies.
 */
package vchat.account;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * A layout id maps to a positive value when its views need a tag. The table is built empty and
   * never filled, so get returns 0 for every id and the tag checks below never throw.
   */
  private static final SparseIntArray viewTagRequirements;
  static {
    viewTagRequirements = new SparseIntArray(0);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // a layout that requires a tag must be inflated with one
    if (viewTagRequirements.get(layoutId) > 0) {
      if(view.getTag()==null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    if(view==null || view.length==0) {
      // nothing to check
      return null;
    }
    // The guard above keeps view[0] in bounds, and only the first root view's tag is checked.
    if (viewTagRequirements.get(layoutId) > 0 &&view[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;}

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The table is built empty, so every tag resolves to 0, just as null does.
    final Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    if (tmpVal == null) {
      return 0;
    }
    return tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Id 0 gives "_all", and SparseArray returns null for any other id.
    String tmpVal = InnerBrLookup.brNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.innotech.deercommon.DataBinderMapperImpl());
    result.add(new com.kevin.core.DataBinderMapperImpl());
    result.add(new io.rong.imlib.DataBinderMapperImpl());
    result.add(new vchat.common.DataBinderMapperImpl());
    return result;
  }
  private static class InnerBrLookup {
    static final SparseArray<String> brNames = new SparseArray<String>(1);
    static {
        brNames.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
