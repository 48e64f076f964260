/*
 * Single shared store for the match screen's state: matching, searching and showing flags, the
 * current video position, and a set of registered video views. It pauses, resumes and destroys
 * those views in bulk. Match data is saved as JSON in SPUtils under "match_data". Saving and
 * clearing run as RxTools2Kt background tasks, while getMatchData reads at once, so a read
 * straight after a save can still return the earlier value.
 */
package vchat.common.manager;

import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.utils.GsonUtil;
import com.kevin.core.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import vchat.common.entity.response.MatchData;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.widget.MatchFaceVideoView;

/**
 * 匹配管理器
 */
public class MatchManager {
    private static final class HOLDER {
        public static final MatchManager instance = new MatchManager();
    }

    public static MatchManager getInstance() {
        return HOLDER.instance;
    }

    // 当前视频的位置
    int currentPos = 0;

    /**
     * The set is a HashSet, so registering the same view twice keeps one entry.
     */
    public void addVideoView(MatchFaceVideoView videoView) {
        videoViews.add(videoView);
        LogUtil.verbose("kevin_matchmanager", "video size:" + videoViews.size());
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public boolean isSearching() {
        return searching;
    }

    // 是否正在匹配
    boolean matching = false;
    // 是否正在搜索
    boolean searching = false;

    // 所有的视频播放组件
    Set<MatchFaceVideoView> videoViews = new HashSet<>();

    // 是否正在显示
    boolean showing = false;

    public void clearMatchData() {
        RxTools2Kt.execute(new IExec<Object>() {
            @Override
            public Object load() throws Exception {
                SPUtils.getInstance().remove("match_data");
                return null;
            }

            @Override
            public void onError(@NotNull LocaleException e) {

            }

            @Override
            public void onSuccess(Object aBoolean) {

            }
        }, MatchManager.class);
    }

    public boolean isMatching() {
        return matching;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * 暂停指定位置的视频
     * @param pos
     */
    public void pauseByPos(int pos) {
        // Every registered view whose pos matches is paused, so more than one may stop.
        for(MatchFaceVideoView videoView : videoViews) {
            if(videoView.getPos() == pos) {
                LogUtil.verbose("kevin_match","pauseCurrent pos:"+pos);
                videoView.pause();
            }
        }

    }

    public MatchData getMatchData() {
        String json = SPUtils.getInstance().getString("match_data");
        // Reads synchronously on the calling thread, so it does not wait for any pending save or
        // clear task.
        return GsonUtil.fromJson(json, MatchData.class);
    }

    /**
     * 删除所有保存的视频组件
     */
    public void releaseVideoViews() {
        for (MatchFaceVideoView v : videoViews) {
            if(v!=null) {
                v.destroy();
            }
        }
        // Views are destroyed before the set is emptied, so later resume or pause calls cannot
        // reach them.
        videoViews.clear();
    }

    public void saveMatchData(MatchData data) {
        RxTools2Kt.execute(new IExec<Object>() {
            @Override
            public Object load() throws Exception {
                // data is serialized on the background task, so changes made to it before that
                // task runs are included.
                SPUtils.getInstance().put("match_data", GsonUtil.toJson(data));
                return null;
            }

            @Override
            public void onError(@NotNull LocaleException e) {

            }

            @Override
            public void onSuccess(Object aBoolean) {

            }
        }, MatchManager.class);
    }

    /**
     * 记录当前显示的视频位置
     *
     * @param currentPos
     */
    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * @param matching
     */
    public void setMatching(boolean matching) {
        this.matching = matching;
    }

    public void resumeVideoViews() {
        // Resumes every registered view whatever its position, unlike pauseByPos, which targets
        // one position.
        for (MatchFaceVideoView videoView : videoViews) {
            if(videoView!=null){
                videoView.resume();
            }
        }
    }
}
