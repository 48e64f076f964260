package vchat.common.base.view;

import androidx.fragment.app.Fragment;

/**
 * A page of HeaderViewPager: says whether it fills the screen and whether the status bar shows
 * over it.
 */
public abstract class StartFragment extends Fragment {

    public boolean isFullScreen() {
        return false;
    }

    public boolean isStatusBarVisible() {
        return true;
    }
}
