/*
 * Item provider that reports each row's position to its watcher, then lets the typed holder bind
 * that row's data.
 */
package vchat.contacts.contact;

public abstract class RectItemProvider<DATA, HOLDER extends RectItemHolder<DATA>> extends HolderDispatchProvider<DATA, HOLDER> {

    private final PositionWatcher watcher;

    public RectItemProvider(PositionWatcher watcher) {
        this.watcher = watcher;
        // A null watcher is rejected at construction, so convert can call it without a check.
        if (watcher == null) {
            throw new RuntimeException("来个观察一下，要不然不知道位置，没法写背景");
        }
    }

    @Override
    public void convert(HOLDER helper, DATA data, int position) {
        watcher.onPositionChanged(position);
        helper.bind(data);
    }


    interface PositionWatcher {
        int onPositionChanged(int position);
    }


}
