/*
 * Acts as the data-binding mapper for this package, which holds no binding layouts of its own: its
 * layout, tag and binding-id tables are empty except for id 0. Binding lookups here therefore
 * yield null or 0. collectDependencies hands the data-binding runtime the mappers of the other
 * modules, which can resolve their own layouts.
 */
package vchat.faceme;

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

  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // viewTagRequirements is empty and SparseIntArray.get returns 0 for a missing key, so this tag
    // check never throws and the method returns null for every layout id.
    if(viewTagRequirements.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns before views[0] is read, so it cannot throw an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    if(viewTagRequirements.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    // layoutIds is empty, so every tag, like null, resolves to 0.
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // brNames holds only id 0 mapped to "_all". Any other id gives null.
    return InnerBrLookup.brNames.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 11 matches the eleven mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(11);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.google.android.cameraview.DataBinderMapperImpl());
    result.add(new com.innotech.deercommon.DataBinderMapperImpl());
    result.add(new com.kevin.core.DataBinderMapperImpl());
    result.add(new io.rong.imlib.DataBinderMapperImpl());
    result.add(new vchat.account.DataBinderMapperImpl());
    result.add(new vchat.common.DataBinderMapperImpl());
    result.add(new vchat.contacts.DataBinderMapperImpl());
    result.add(new vchat.faceme.message.DataBinderMapperImpl());
    result.add(new vchat.mediaplayer.DataBinderMapperImpl());
    result.add(new vchat.video.DataBinderMapperImpl());
    return result;
  }

  private static final SparseIntArray viewTagRequirements;
  static {
    SparseIntArray tmp = new SparseIntArray(0);
    viewTagRequirements = tmp;
  }
  private static class InnerBrLookup {
    static final SparseArray<String> brNames = new SparseArray(1);

    static {
      brNames.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIds;
    static {
      HashMap<String, Integer> tmp = new HashMap<String, Integer>(0);
      layoutIds = tmp;
    }
  }
}
