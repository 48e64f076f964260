/*
 * Holds a static set of `GifVideoView` instances. `releaseAll` calls `destroy` on each, then
 * empties the set, so a later call does not reach the same views again. The set is package-visible
 * and unsynchronized.
 */
package vchat.faceme.message.utily;

import com.kevin.core.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;

import vchat.faceme.message.widget.GifVideoView;

public class GifVideoViewCacheManager {
    static Set<GifVideoView> cachedViews = new HashSet<GifVideoView>();

    public static void releaseAll() {
        for (GifVideoView view : cachedViews) {
            LogUtil.info("jordan_videomanager", "释放七牛播放器");
            view.destroy();
        }
        clearCache();
    }

    private static void clearCache() {
        cachedViews.clear();
    }
}
