/*
 * Shows one chat image full screen, first its thumbnail and then the full image. newInstance packs
 * the video bean, position and message into the arguments, and onCreateView inflates the layout
 * and has initViews read them back. If getLocalFile finds a non-empty file on disk, it is shown at
 * once. Otherwise the image is loaded from the message uri while the media url downloads behind a
 * spinning indicator, and on success the path is stored on the message content. hasLocalFile gates
 * the save button, which copies the file into the camera folder, and tapping elsewhere closes the
 * host activity.
 */
package vchat.mediaplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.FileUtils;
import com.kevin.core.imageloader.FaceImageView;

import java.io.File;

import vchat.common.base.view.BaseFragmentOlder;
import vchat.common.greendao.im.ImImageBean;
import vchat.common.im.MessageFileDownloadManager;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.util.ImageLoaderUtil;
import vchat.common.util.SavePathUtils;
import vchat.common.widget.CommonToast;

public class ImageFragment extends BaseFragmentOlder {

    private FaceImageView thumbView;
    private FaceImageView imageView;
    private AppCompatImageView loadingView;
    private VideoPlayerBean videoBean;
    private RotateAnimation loadingAnimation;
    private DisplayMessage message;

    /**
     * True once a local copy is known, either found at start or after a finished download. The
     * save button does nothing while it is false.
     */
    private boolean hasLocalFile = false;

    public static ImageFragment newInstance(VideoPlayerBean videoBean, int position, DisplayMessage message) {
        ImageFragment fragment = new ImageFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("video_bean", videoBean);
        bundle.putInt("current", position);
        bundle.putParcelable("message", message);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The rotation is built once and reused. It spins around the view's centre, one turn per 1.5
     * seconds, repeating without end.
     */
    private void showLoading(AppCompatImageView loadingView) {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            if (null == loadingAnimation) {
                //旋转动画效果
                loadingAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                loadingAnimation.setDuration(1500);
                loadingAnimation.setFillAfter(true);
                loadingAnimation.setInterpolator(new LinearInterpolator());
                loadingAnimation.setRepeatMode(Animation.RESTART);
                loadingAnimation.setRepeatCount(Animation.INFINITE);
            }
            loadingView.startAnimation(loadingAnimation);
        }
    }

    private void hideLoading(AppCompatImageView loadingView) {
        loadingView.setVisibility(View.GONE);
        loadingView.clearAnimation();
    }

    /**
     * Arguments must hold a video bean and a message whose content is an ImImageBean; otherwise
     * the thumbnail load or the cast below fails.
     */
    private void initViews(View view) {
        if (getArguments() != null) {
            message = getArguments().getParcelable("message");
            getArguments().getInt("current");
            videoBean = (VideoPlayerBean) getArguments().getSerializable("video_bean");
        }
        thumbView = view.findViewById(R.id.image_thumb);
        imageView = view.findViewById(R.id.image);
        loadingView = view.findViewById(R.id.loading);
        ImageLoaderUtil.getInstance().loadImage(videoBean.thumbUrl, thumbView);

        File file = getLocalFile(message);
        ImImageBean imImageBean = ((ImImageBean) message.getContent());
        if (file!=null) {
            hasLocalFile=true;
              ImageLoaderUtil.getInstance().loadImage(file.getAbsolutePath(), imageView);
        } else {
            ImageLoaderUtil.getInstance().loadImage(imImageBean.uri.getPath(), imageView);
            if(imImageBean.getMediaUrl()!=null) {
                loadingView.setVisibility(View.VISIBLE);
                showLoading(loadingView);
                // The download target is built from the media url with a .jpg suffix.
                String targetPath = SavePathUtils.getImagePath(imImageBean.getMediaUrl().toString(), "" +
                        ".jpg");
                new MessageFileDownloadManager().downloadFile(imImageBean.getMediaUrl().toString(), targetPath, new MessageFileDownloadManager.IMessageDownload() {
                    @Override
                    public void onError(Throwable e) {
                        // The error path hides the spinner as well.
                        hideLoading(loadingView);
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        // The path is saved on the message content before the visibility check, so
                        // saving works even if the view is no longer shown. The image is loaded
                        // into the view only while the fragment is visible.
                        hasLocalFile = true;
                        imImageBean.setLocalPath(Uri.parse(filePath));
                        hideLoading(loadingView);
                        if (!isVisible()) return;
                        ImageLoaderUtil.getInstance().loadImage(filePath, imageView);
                    }

                    @Override
                    public void onProgress(int progress, int id) {

                    }
                });
            }
        }


        view.findViewById(R.id.iv_down).setOnClickListener(v -> {
           onSaveClick(v);
        });
        view.setOnClickListener(v -> onBackClick(v));

    }

    private void onSaveClick(View view) {
        if (!hasLocalFile) {
            return;
        }
        // The file is looked up again rather than cached, which picks up the path set by a
        // finished download.
        File file = getLocalFile(message);

        if (file != null) {
            saveImage(file);
        }
    }

    /**
     * Requires the fragment's context to be an Activity.
     */
    private void onBackClick(View view) {
        ((Activity) context).finish();
    }

    public void saveImage(File source) {
        // Uses the current time in milliseconds as the file name, so each save normally gets a new
        // file.
        File dest = new File(SavePathUtils.dcimCameraDir + System.currentTimeMillis() + ".jpg");
        // If the copy fails, nothing is broadcast and no toast shows.
        if (!FileUtils.copy(source, dest)) {
            return;
        }
        // The media scanner broadcast lets the gallery index the new file. It is skipped when the
        // fragment has no activity.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(dest));
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
        CommonToast.show(context.getString(R.string.image_save_path));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_video_player_image, null, false);
        initViews(layout);
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public File getLocalFile(DisplayMessage displayMessage) {
        ImImageBean imImageBean = ((ImImageBean) displayMessage.getContent());
        if (imImageBean.getLocalPath() != null && !TextUtils.isEmpty(imImageBean.getLocalPath().toString())) {
            String filePath = imImageBean.getLocalPath().toString();
            if(filePath.startsWith("file://")){
                filePath = filePath.replace("file://","");
            }
            File localFile = new File(filePath);
            if(localFile.exists()&&localFile.length()>0){
                return localFile;
            }
        }
        return null;
    }
}
