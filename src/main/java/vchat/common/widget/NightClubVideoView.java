/*
 * Adapts the shared video view for a set of pages, where only the page whose pos equals the
 * class-wide currentVisiblePos may autoplay. The playing flag records whether resume has been
 * called since the last pause or stop. shouldAutoPlay requires both that flag and a matching
 * position. Errors show a toast only for the visible page, and completion does nothing.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kevin.core.app.KlCore;
import com.kevin.core.utils.LogUtil;
import com.qukan.media.player.utils.IQkmPlayer;

import vchat.common.R;

public class NightClubVideoView extends QttVideoView {
    /**
     * Static, so one value is shared by every instance and compared with each view's pos.
     */
    public static int currentVisiblePos = 0;
    int pos = 0;
    private boolean playing;


    @Override
    protected void onPlayerCompletion() {

    }

    @Override
    public boolean shouldShowLoading() {
        return true;
    }

    public NightClubVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }
    public NightClubVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getPos(){
        return pos;
    }

    public boolean isCurrentPos() {
        return currentVisiblePos == pos;
    }

    @Override
    public boolean shouldAutoPlay() {
        LogUtil.verbose("video_player","mCurrentVisablePos"+currentVisiblePos+" currentItemPos:"+pos);
        return currentVisiblePos == pos && playing;
    }

    @Override
    public void destroy() {
        LogUtil.verbose("video_player","destroy pos:"+pos);
        super.destroy();
    }

    @Override
    public void onPlayerError(int what, int extra, int msg) {
        LogUtil.verbose("video_player","onError pos:"+pos);

        if (isCurrentPos()) {
            CommonToast.show(KlCore.getAppContext().getString(R.string.loading_failed));
        }
    }

    @Override
    public void pause() {
        LogUtil.verbose("video_player","pause pos:"+pos);
        // After pause, shouldAutoPlay returns false until the next resume.
        playing = false;
        super.pause();
    }

    @Override
    protected IQkmPlayer.AspectRatio getAspectRatio() {
        // Fills the view with the video using the player's fill-parent aspect mode.
        return IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT;
    }

    @Override
    public void resume() {
        // playing is set before any branch, so it is true even when no branch matches.
        playing = true;
        if (paused) {
            LogUtil.verbose("video_player","pause=> resume pos:"+pos);
            super.resume();
        } else if (prepared) {
            LogUtil.verbose("video_player","prepared=> startPlay pos:"+pos);
            startPlay();
        } else if (stopped) {
            LogUtil.verbose("video_player","stop => pos:"+pos);
            prepare(true);
        }
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public void startPlay() {
        super.startPlay();
    }
    @Override
    public void stop() {
        LogUtil.verbose("video_player","stop pos:"+pos);
        playing = false;
        super.stop();
    }
}
