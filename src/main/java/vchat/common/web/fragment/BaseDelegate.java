/*
 * Builds a fragment's root view from what a subclass returns from getLayout, either a layout
 * resource id to inflate or a ready-made View, then hands that root to onBindView before returning
 * it.
 */
package vchat.common.web.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseDelegate extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v;
        // getLayout is called again in each branch, so it must return the same thing every time;
        // an Integer is inflated without attaching to the container, because the fragment attaches
        // the returned view itself.
        if(getLayout() instanceof Integer){
            v = inflater.inflate((int) getLayout(), container, false);
        }else{
            if(getLayout() instanceof View){
                v = (View) getLayout();
            }else{
                throw new ClassCastException("type of setLayout() must be int or View!");
            }
        }
        onBindView(savedInstanceState, v);
        return v;
    }

    /**
     * @return 当类型为int时，被当做 layoutId 来处理<br></br>
     * 当类型为{@link View }时，直接被当做一个 view 来处理<br></br>
     * 其他类型会报错!
     */
    public abstract Object getLayout();

    public abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView);
}
