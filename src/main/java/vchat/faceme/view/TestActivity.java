/*
 * A test screen that exercises several shared widgets. On setup it fills a media gallery with two
 * sample items and customizes the toolbar. It then wires five buttons that open the media player,
 * add, update and remove gallery items, and show an editable dialog. Last, it sets up a voice
 * recorder view whose callbacks each show a short toast. The gallery field is assigned in
 * initContentViews and is then used by the button listeners.
 */
package vchat.faceme.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.innotech.deercommon.ui.FaceToolbar;

import java.util.ArrayList;

import vchat.common.base.view.TitleBaseActivity;
import vchat.common.entity.MediaGalleryInfo;
import vchat.common.player.MediaPlayerActivity;
import vchat.common.widget.dialog.FaceCommonDialog;
import vchat.common.widget.mediagallery.MediaGalleryView;
import vchat.faceme.R;
import vchat.faceme.message.widget.VoiceView;

/**
 * The path string is the key other code uses to open this screen through ARouter.
 */
@Route(path = "/app/text")
public class TestActivity extends TitleBaseActivity {
    /**
     * Assigned by TestActivity_ViewBinding, while the other views here are looked up with
     * findViewById inside initContentViews.
     */
    @BindView(R.id.btn1)
    Button btn1;
    MediaGalleryView mediaGalleryView;
    private FaceToolbar faceToolbar;

    /**
     * The loop runs twice and alternates on i % 2. At i = 0 (even) it adds the first sample pair,
     * and at i = 1 (odd) it adds the second, so the result always has exactly two items, each
     * built with 1 as its last argument.
     */
    private ArrayList<MediaGalleryInfo> buildMediaList() {
        ArrayList<MediaGalleryInfo> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            if (i % 2 == 0) {
                list.add(new MediaGalleryInfo("https://cache.media-host.example//client_upload/20103/9e9e2e4e-be32-4fe9-aa8b-445752922979.mp4",
                        "http://storage-test.example/avatar/2020/02/07/8db300037aec1c0954ca3f6f41139186.jpg"
                        , 1));
            } else {
                list.add(new MediaGalleryInfo("https://cache.media-host.example//multi_media/sp/2020/02/19/ea3f59201ce60e4e60f00772c7e33698.MP4",
                        "https://cache.media-host.example//client_upload/20512/a8ad6cd3-7724-41bc-bfa1-abc9848a5cd1.mp4?x-oss-process=video/snapshot,t_2000"

                        , 1));
            }
        }
        return list;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public void initContentViews(Bundle savedInstanceState) {
        // This lookup must come before the gallery is used below, and before any button listener
        // can fire.
        mediaGalleryView = (MediaGalleryView) findViewById(R.id.mg_view);
        mediaGalleryView.setRatio(1F);
        // The gallery takes the fragment manager along with the data, so it is filled only after
        // the activity's views exist.
        mediaGalleryView.setData(buildMediaList(), getSupportFragmentManager());
        faceToolbar = getToolbar();
        faceToolbar
                .getLeftTitle().setText("test");
        faceToolbar.getRightImage2().setImageResource(R.mipmap.common_message_detail_bt_voice_disable);
        faceToolbar.getRightLayout().setVisibility(View.VISIBLE);
        faceToolbar.getRootLayout().setBackgroundColor(Color.YELLOW);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaPlayerActivity.start(TestActivity.this, "https://cache.media-host.example//client_upload/20103/9e9e2e4e-be32-4fe9-aa8b-445752922979.mp4");
            }
        });

        findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaGalleryInfo info = new MediaGalleryInfo("",
                        "http://storage-test.example/avatar/2020/02/07/8db300037aec1c0954ca3f6f41139186.jpg"
                        , 1);
                // Position 2 equals the size of the two-item list from buildMediaList, which holds
                // positions 0 and 1.
                mediaGalleryView.addItem(2, info);
            }
        });

        findViewById(R.id.btn3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaGalleryInfo info = new MediaGalleryInfo("",
                        "http://storage-test.example/avatar/2020/02/07/8db300037aec1c0954ca3f6f41139186.jpg"
                        , 1);
                // Targets the same position that btn2 inserts at, which lies past the initial
                // items at 0 and 1.
                mediaGalleryView.updateItem(2, info);
            }
        });

        findViewById(R.id.btn4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 1 is the second of the two initial items from buildMediaList.
                mediaGalleryView.removeItem(1);
            }
        });

        findViewById(R.id.btn5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FaceCommonDialog.FaceDialogBuilder builder = FaceCommonDialog.builder();
                builder.setTitle("titletitle");
                builder.setHideCancel(true);
                builder.setEditMode(true);
                builder.setContent("contentcontentcontentcontentcontentcontent");
                builder.build(TestActivity.this).show();
            }
        });

        // The voice view gets this activity, the root RelativeLayout and the measured height of
        // the layout_bar view, with null as the last argument.
        VoiceView voiceView = findViewById(R.id.voice_view);
        voiceView.initViews(this,
                (RelativeLayout) findViewById(R.id.root_view),
                SizeUtils.getMeasuredHeight(findViewById(R.id.layout_bar)), null
        );

        // These limits pair with the callbacks below: a recording below the minimum is reported
        // through onRecordTooShort.
        voiceView.setMaxRecordTime(20F);
        voiceView.setMinRecordTime(3F);

        voiceView.setRecordListener(new VoiceView.RecordListener() {
            @Override
            public void onRecordStart() {
                ToastUtils.showShort("开始录音");
            }

            @Override
            public void onRecordCancel() {
                ToastUtils.showShort("取消录音");
            }

            // A blocked recording gives no feedback, unlike the other four events.
            @Override
            public void onRecordBlocked() {

            }

            @Override
            public void onRecordFinish() {
                ToastUtils.showShort("结束录音");
            }

            @Override
            public void onRecordTooShort() {
                ToastUtils.showShort("录音时间太短");
            }
        });

    }

}
