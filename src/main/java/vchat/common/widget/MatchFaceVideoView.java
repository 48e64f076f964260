/*
 * Adapts the shared video view for match slots, where each instance knows its slot through pos. It
 * reports playback start and release to an optional IMatchVideoActon listener and logs lifecycle
 * calls with the slot number. On a player error it records an analytics event, and it shows a
 * toast only for the slot that is currently matching.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kevin.core.app.KlCore;
import com.kevin.core.utils.LogUtil;

import java.util.HashMap;

import vchat.common.R;
import vchat.common.analytics.Analytics;
import vchat.common.manager.MatchManager;

public class MatchFaceVideoView extends QttVideoView {
    int pos = 0;
    public interface IMatchVideoActon {
        void onPlayStart();
        void onPlayRelease();
    }
    public int getPos(){
        return pos;
    }

    public boolean isCurrentPos() {
        // True only while matching is in progress and the manager's current slot equals pos, so
        // errors in other slots stay silent.
        return MatchManager.getInstance().isMatching() && MatchManager.getInstance().getCurrentPos() == pos;
    }

    IMatchVideoActon listener;

    public MatchFaceVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, -1);
    }
    public MatchFaceVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onPlayerCompletion() {
        if (listener != null){
            listener.onPlayRelease();
        }
    }

    @Override
    public void destroy() {
        LogUtil.verbose("video_player","destroy pos:"+pos);
        super.destroy();
    }

    @Override
    public void onPlayerError(int what, int extra, int msg) {
        LogUtil.verbose("video_player","onError pos:"+pos);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", what);
        // The event carries only the player's what code; extra and msg are not recorded.
        Analytics.getInstance().logEvent("217", data);

        if (isCurrentPos()) {
            CommonToast.show(KlCore.getAppContext().getString(R.string.loading_failed));
        }
    }

    @Override
    public void pause() {
        LogUtil.verbose("video_player","pause pos:"+pos);
        super.pause();
    }

    @Override
    public void resume() {
        // The inherited state flags are tried in order: a paused player resumes, a prepared one
        // starts, and a stopped one is prepared again. In any other state nothing happens.
        // onPlayStart fires for the resume case here and, through startPlay, for the prepared
        // case.
        if (paused) {
            LogUtil.verbose("video_player","pause=> resume pos:"+pos);
            super.resume();
            if (listener != null){
                listener.onPlayStart();
            }
        } else if (prepared) {
            LogUtil.verbose("video_player","prepared=> startPlay pos:"+pos);
            startPlay();
        } else if (stopped) {
            LogUtil.verbose("video_player","stop => pos:"+pos);
            prepare(true);
        }
    }

    public void setListener(IMatchVideoActon listener) {
        this.listener = listener;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public void startPlay() {
        super.startPlay();
        if (listener != null){
            listener.onPlayStart();
        }
    }
    @Override
    public void stop() {
        LogUtil.verbose("video_player","stop pos:"+pos);
        super.stop();
    }
}
