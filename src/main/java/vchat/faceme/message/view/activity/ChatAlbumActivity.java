/*
 * Album picker screen opened by route, which hands back picked media in one of two ways chosen by
 * the "only_video" extra. initContentViews asks the presenter to load albums, and tapping the
 * count view asks it to confirm the selection. Public methods take a grid adapter, a selection
 * count and a list of items; onAlbumLoaded sends the list on by mode. In image mode the items
 * become a SendImagesEvent posted on EventBus. In video mode the first item is uploaded, and its
 * remote URL, local path, type and thumbnail path come back as the activity result; either path
 * finishes the activity when it completes.
 */
package vchat.faceme.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.innotech.deercommon.utils.StatusBarUtil;
import com.kevin.core.http.ui.KlLoader;
import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.DensityUtil;
import com.kevin.core.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vchat.common.base.view.TitleBaseActivity;
import vchat.common.event.SendImagesEvent;
import vchat.common.im.bean.MessageMediaContent;
import vchat.common.im.messagehandle.MediaUtil;
import vchat.common.manager.UploadManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.widget.CommonToast;
import vchat.common.widget.ToastUtils;
import vchat.faceme.message.R;
import vchat.faceme.message.R2;
import vchat.faceme.message.model.AlbumBean;
import vchat.faceme.message.presenter.ChatAlbumPresenter;

@Route(path = "/message/chat/album")
public class ChatAlbumActivity extends TitleBaseActivity<ChatAlbumPresenter> {

    @BindView(R2.id.chat_picture_num_layout)
    public View mNumView;

    @BindView(R2.id.chat_picture_recycler)
    public RecyclerView mRecyclerView;

    @BindView(R2.id.chat_picture_txt_num)
    public TextView mTxtView;

    @Override
    protected int getStatusBarColor() {
        StatusBarUtil.setLightMode(this);
        return R.color.common_white;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.chat_album_activity;
    }

    /**
     * Read once from the intent in initContentViews and checked in onAlbumLoaded to choose between
     * sending images and uploading a video.
     */
    boolean onlyVideo = false;

    @Override
    public void initContentViews(Bundle savedInstanceState) {
        onlyVideo = getIntent().getBooleanExtra("only_video", false);

        toolbar.getLeftImage().setImageResource(R.drawable.common_icon_close);
        toolbar.setTitleText("Album");
        mNumView.setOnClickListener(this::onNumViewClick);
        presenter.loadAlbums(onlyVideo);
    }

    private void onNumViewClick(View view) {
        presenter.confirmSelection();
    }

    /**
     * Returns without finishing on a null or empty list. Each item, image or video, becomes one
     * MessageMediaContent in list order; only videos get a generated thumbnail, while images carry
     * an empty string.
     */
    private void sendImages(List<AlbumBean> albums) {
        if (albums == null || albums.size() == 0) {
            return;
        }
        // Thumbnail generation runs off the main thread; the event is posted and the activity
        // finished back on the main thread.
        RxTools.runOnNewThread(new RxTools.IRxNewThread() {
            @Override
            public Object doInBackground(Object o) {
                SendImagesEvent event = new SendImagesEvent();
                ArrayList<MessageMediaContent> images = new ArrayList<MessageMediaContent>();
                for (AlbumBean bean : albums) {
                    MessageMediaContent mediaContent = new MessageMediaContent();
                    mediaContent.setMediaType(bean.isVideo ? MessageMediaContent.MEDIA_TYPE_VEDIO : MessageMediaContent.MEDIA_TYPE_IMAGE);
                    mediaContent.setMediaPath(bean.path);
                    mediaContent.setDuration(bean.duration);
                    mediaContent.setThumbnail(bean.isVideo ? createThumbnail(bean.thumbPath) : "");
                    images.add(mediaContent);
                }
                event.setImages(images);
                return event;
            }

            @Override
            public void onResult(Object event) {
                // Runs with the event built in doInBackground; the activity finishes only after
                // the event has been posted.
                EventBus.getDefault().post(event);
                finish();
            }
        });
    }


    /**
     * Writes a frame of the video at path to a file named after the current time in milliseconds
     * with a .jpg suffix, and returns the path MediaUtil reports. Any exception is printed and
     * turned into an empty string, the same value images carry, so one failed thumbnail does not
     * stop the batch.
     */
    private String createThumbnail(String path) {
        try {
            String name = System.currentTimeMillis() + ".jpg";
            String thumbnail = MediaUtil.generateVideoThumbnail(name, path);
            LogUtil.logDetailed("thumbnail=====" + thumbnail);
            return thumbnail;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void sendVideo(List<AlbumBean> albums) {

        if (albums == null || albums.size() == 0) {
            return;
        }
        // Only the first item is used; any further items in the list are ignored.
        AlbumBean albumBean = albums.get(0);

        // Videos longer than five minutes are rejected
        if(albumBean.duration>5 * 60 * 1000){
            CommonToast.show(getString(R.string.video_to_large));
            return;
        }

        final String filePath = albumBean.path;
        KlLoader.showLoading(this);
        if (albumBean != null) {
            RxTools2Kt.execute(new IExec<String>() {
                @Override
                public String load() throws Exception {
                    try {
                        // Upload failures are caught inside load: a LocaleException message is
                        // toasted unless the exception reports it was already notified, and null
                        // is returned instead of rethrowing.
                        String url = UploadManager.INSTANCE.uploadFile(new File(filePath));
                        return url;
                    } catch (Exception e) {
                        LocaleException localeException = new LocaleException(e);
                        if (!localeException.isNotify()) {
                            ToastUtils.show(localeException.getMessage());
                        }
                    }
                    return null;
                }

                @Override
                public void onSuccess(String url) {
                    // Nothing further is done once the activity is already finishing.
                    if(isFinishing()){
                        return;
                    }
                    KlLoader.dismissLoading();
                    // An empty or null URL dismisses the loader but leaves the screen open with no
                    // result set.
                    if (!TextUtils.isEmpty(url)) {
                        Intent data = new Intent();
                        data.putExtra("file_path", url);
                        data.putExtra("local_file_path", filePath);
                        // file_type 2 is the only type this screen returns, and the thumbnail sent
                        // back is the item's local thumbPath, not one made by createThumbnail.
                        data.putExtra("file_type", 2);
                        data.putExtra("file_video_thumb", albumBean.thumbPath);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }

                @Override
                public void onError(@NotNull LocaleException localeException) {
                    KlLoader.dismissLoading();
                    CommonToast.show(getString(R.string.upload_failed));
                }
            });
        }
    }

    @Override
    @Nullable
    protected ChatAlbumPresenter createPresenter() {
        return new ChatAlbumPresenter();
    }

    public void setNumber(int num) {
        mTxtView.setText(String.valueOf(num));
    }

    public void onAlbumLoaded(List<AlbumBean> albums) {
        if (onlyVideo) {
            sendVideo(albums);
        } else {
            sendImages(albums);

        }
    }

    public void setupRecycler(RecyclerView.Adapter adapter) {
        // Three columns; the decoration below must keep the same count because it derives the
        // column from position % 3.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Three dp converted to pixels for the current screen density, used for every offset
        // below.
        final int spacing = DensityUtil.dp2px(this, 3.0F);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildLayoutPosition(view);
                // Column 0 gets spacing only on its right, column 1 only on its left and column 2
                // on both sides, with spacing above and below every cell; e.g. position 4 gives
                // column 1, so left is spacing and right is 0.
                int column = (position) % 3;
                if (column == 0) {
                    outRect.right = spacing;
                    outRect.left = 0;
                    outRect.top = spacing;
                    outRect.bottom = spacing;
                } else if (column == 2) {
                    outRect.right = spacing;
                    outRect.left = spacing;
                    outRect.top = spacing;
                    outRect.bottom = spacing;
                } else {
                    outRect.right = 0;
                    outRect.left = spacing;
                    outRect.top = spacing;
                    outRect.bottom = spacing;
                }

            }
        });
        mRecyclerView.setAdapter(adapter);
    }
}
