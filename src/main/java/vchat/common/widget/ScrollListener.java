/*
 * Receives a vertical scroll delta and changes in the at-top and at-bottom state.
 */
package vchat.common.widget;

public interface ScrollListener {
    void onScrolled(int dy);
    void onTopStateChanged(boolean atTop);
    void onBottomStateChanged(boolean atBottom);
}
