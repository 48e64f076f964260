package vchat.account.login.view;

import android.os.Bundle;
import android.widget.VideoView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;

import vchat.account.R;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.ForegroundPresenter;

/**
 * The login screen a guest lands on: the login video plays behind it (the launch copies it to the
 * app's files) and the button leads to the phone login.
 */
@Route(path = "/account/login")
public class LoginActivity extends ForegroundActivity<ForegroundPresenter<LoginActivity>> {

    private static final String LOGIN_VIDEO = "new_login.mp4";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.tv_login_mobile).setOnClickListener(view ->
                ARouter.getInstance().build("/account/login_mobile").navigation(this));
        File video = new File(getFilesDir(), LOGIN_VIDEO);
        if (video.exists()) {
            VideoView videoView = findViewById(R.id.login_video);
            videoView.setOnPreparedListener(player -> player.setLooping(true));
            // Without the video the plain background stays.
            videoView.setOnErrorListener((player, what, extra) -> true);
            videoView.setVideoPath(video.getAbsolutePath());
            videoView.start();
        }
    }
}
