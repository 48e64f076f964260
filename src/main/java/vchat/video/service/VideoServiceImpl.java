/*
 * Exposes the in-call flag to other modules as a router-registered service: getCallStatus and
 * setCallStatus read and write the static FaceVideoActivity.activityAlive field directly, so all
 * callers share that one flag, and init does nothing.
 */
package vchat.video.service;

import android.content.Context;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.annotation.Route;

import vchat.common.provider.IVideoServiceProvider;
import vchat.video.view.FaceVideoActivity;

@Keep
@Route(name = "videoService", path = "/video/service")
public class VideoServiceImpl implements IVideoServiceProvider {
    @Override
    @Keep
    public boolean getCallStatus() {
        return FaceVideoActivity.activityAlive;
    }

    @Override
    public void setCallStatus(boolean callStatus) {
        FaceVideoActivity.activityAlive = callStatus;
    }

    @Override
    @Keep
    public void init(Context context) {
    }
}
