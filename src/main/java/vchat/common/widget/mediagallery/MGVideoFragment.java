/*
 * Gallery page for a video. In preview mode it shows only a thumbnail, and taps on it or on the
 * play button report the page position to the callback once the thumbnail has loaded. In full mode
 * it prepares the video, and the play button and surrounding taps start, pause or resume it. While
 * playback runs with the play button hidden, a tap closes the activity. Player callbacks,
 * lifecycle events and visibility changes share the userPaused flag and the hide timer. They bring
 * the page back to the thumbnail when playback ends, fails, stops or the page is left.
 */
package vchat.common.widget.mediagallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.imageloader.OnImageLoadedListener;
import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.LogUtil;

import rx.Subscriber;

import vchat.common.R;
import vchat.common.widget.QttVideoView;

public class MGVideoFragment extends BaseMgFragment {
  FaceImageView thumbnail;
  ImageView playButton;
  GalleryVideoView videoView;
  View foregroundLayout;
  boolean thumbnailLoaded = false;
  /**
   * True only after pausePlayback has paused a playing video. togglePlayback then resumes the
   * video instead of starting it over. Every other path clears it.
   */
  boolean userPaused = false;
  /**
   * Timer that hides the play button after a resume. It is cancelled before each reschedule and on
   * pause, reset, completion and view destruction.
   */
  Subscriber countDownSubscription;
  @Override protected int getLayoutResId() {
    return R.layout.fragment_mg_video;
  }

  @Override protected void initViews(View view) {
    super.initViews(view);
    thumbnail = view.findViewById(R.id.thumbnail);
    playButton = view.findViewById(R.id.gallery_video_play_btn);
    videoView = view.findViewById(R.id.video_view);
    foregroundLayout = view.findViewById(R.id.forground_layout);

    // In preview mode the video view is never shown or prepared. Only the thumbnail and the
    // forwarding clicks are set up.
    if (previewMode) {
      thumbnail.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
      thumbnail.setPlaceholderDrawable(new ColorDrawable(0xFFF5F5F5));
      thumbnail.setOnImageLoadedListener(new OnImageLoadedListener() {
        @Override public void onImageLoaded(int width, int height) {
          LogUtil.info("nova_mgvideo", "set img success");
          thumbnailLoaded = true;
        }

        @Override public void onImageLoadFailed(Throwable e) {
          LogUtil.info("nova_mgvideo", "set img failed");
          thumbnailLoaded = false;
        }
      });
      thumbnail.loadImage(mediaInfo.getThumbnail());

      playButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (thumbnailLoaded) {
            if (callback != null) {
              callback.onMediaClick(position);
            }
          }
        }
      });

      thumbnail.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (thumbnailLoaded) {
            if (callback != null) {
              callback.onMediaClick(position);
            }
          }
        }
      });
    } else {
      // The player listener is attached before the URL is set and prepare runs, so the first
      // callbacks are not missed.
      videoView.setVisibility(View.VISIBLE);
      setVideoListener();
      foregroundLayout.setVisibility(View.VISIBLE);
      foregroundLayout.setBackgroundColor(
          ContextCompat.getColor(getContext(), R.color.common_transparent));
      playButton.setVisibility(View.VISIBLE);
      thumbnail.loadImage(mediaInfo.getThumbnail());

      // Three handlers route to onThumbnailClicked, so a tap anywhere on the page either toggles
      // playback or closes the activity.
      playButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          LogUtil.verbose("nova_player", "button visible :" + (playButton.getVisibility() == View.VISIBLE));
          togglePlayback();
        }
      });

      thumbnail.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onThumbnailClicked();
        }
      });

      videoView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onThumbnailClicked();
        }
      });

      foregroundLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onThumbnailClicked();
        }
      });

      // The page opens with the play button shown and the thumbnail on top, and playback waits for
      // a tap.
      setPlayButtonVisible(true);
      videoView.setVideoUrl(mediaInfo.getVideoUrl());
      videoView.prepare(false);
    }
  }

  @Override public void onAttach(@NonNull Context context) {
    super.onAttach(context);
  }
  /**
   * Player teardown only runs in full mode, because preview mode never prepares the video.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    if(!previewMode) {
      if (videoView != null) {
        videoView.destroy();
      }
      if(countDownSubscription != null){
        countDownSubscription.unsubscribe();
      }
    }
  }

  /**
   * Leaving the foreground stops playback and restores the thumbnail and play button, so a return
   * starts from the beginning.
   */
  @Override public void onPause() {
    super.onPause();
    if(!previewMode) {
      resetPlayback();
    }
  }

  @Override public void onStart() {
    super.onStart();
  }

  /**
   * When the page is hidden, a playing video is paused so that it can resume where it was.
   * Otherwise the page is fully reset.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    LogUtil.debug("nova_player", "current pos:" + position);
    LogUtil.debug("nova_player", "isVisibleToUser :" + isVisibleToUser);
    if(!previewMode) {
      if (!isVisibleToUser) {
        if (videoView.isPlaying()) {
          pausePlayback();
        } else {
          resetPlayback();
        }
      }
    }
  }

  /**
   * Clears userPaused so that the next toggle starts over rather than resumes. The pending hide
   * timer is cancelled so it cannot hide the restored play button.
   */
  public void resetPlayback() {
    userPaused = false;
    if (countDownSubscription != null) {
      countDownSubscription.unsubscribe();
    }
    thumbnail.setVisibility(View.VISIBLE);
    setPlayButtonVisible(true);
    videoView.stop();
  }

  /**
   * Does nothing unless the video is playing. The play button is shown again so the user can
   * resume.
   */
  public void pausePlayback() {
    if (videoView.isPlaying()) {
      userPaused = true;
      if (countDownSubscription != null) {
        countDownSubscription.unsubscribe();
      }
      setPlayButtonVisible(true);
      videoView.pause();
    }
  }

  /**
   * Has three outcomes: pause while playing, resume after a user pause, and otherwise start from
   * the stopped state.
   */
  private void togglePlayback() {
    if (videoView.isPlaying()) {
      pausePlayback();
    } else {
      if (userPaused) {
        resumeAndAutoHideControls();
      } else {
        startPlayback();
      }
    }
  }

  /**
   * The play button's visibility decides the outcome. If it is hidden, playback is running and a
   * tap closes the activity. If it is shown, the tap toggles playback.
   */
  private void onThumbnailClicked() {
    boolean vis = playButton.getVisibility() == View.VISIBLE;
    LogUtil.verbose("nova_player", "button visible :" + (playButton.getVisibility() == View.VISIBLE));
    if (!vis) {
      Activity activity = getActivity();
      if (activity != null) {
        activity.finish();
      }
    } else {
      togglePlayback();
    }
  }

  /**
   * Works like startPlayback but also schedules the play button to hide, because no buffering
   * callback is relied on after a resume.
   */
  private void resumeAndAutoHideControls() {
    userPaused = false;
    setPlayButtonVisible(false);
    thumbnail.setVisibility(View.GONE);
    videoView.startPlay();
    scheduleControlsHide();
  }

  /**
   * The first frame removes the thumbnail, and the end of buffering hides the play button.
   * Completion and errors put both back.
   */
  private void setVideoListener() {
    videoView.setVideoPlayerListener(new QttVideoView.IVideoPlayer() {
      @Override public void onFirstFrame() {
        thumbnail.setVisibility(View.GONE);
      }

      @Override public void onBufferingEnd() {
        setPlayButtonVisible(false);
      }

      @Override public void onComplete() {
        onPlaybackComplete();
      }

      // An error stops playback and restores the thumbnail and play button.
      @Override public void onError(int what) {
        resetPlayback();
      }

      @Override public void onBufferingStart() {

      }

      @Override public void onPrepared() {

      }
    });
  }

  private void setPlayButtonVisible(boolean visibility) {
    playButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
  }

  private void startPlayback() {
    userPaused = false;
    setPlayButtonVisible(false);
    thumbnail.setVisibility(View.GONE);
    videoView.startPlay();
  }

  /**
   * Also makes sure the video view is visible so it is ready for the next start.
   */
  private void onPlaybackComplete() {
    userPaused = false;
    if (countDownSubscription != null) {
      countDownSubscription.unsubscribe();
    }
    thumbnail.setVisibility(View.VISIBLE);
    setPlayButtonVisible(true);
    videoView.setVisibility(View.VISIBLE);
  }

  /**
   * Only one timer runs at a time. When the countdown from 3 completes, the play button is hidden.
   */
  private void scheduleControlsHide() {
    if (countDownSubscription != null) {
      countDownSubscription.unsubscribe();
    }
    countDownSubscription = RxTools.countDown(3,
        new RxTools.IRxCountDown() {
          @Override public void onComplete() {
            setPlayButtonVisible(false);
          }

          @Override public void onTick(int countDown) {
          }

          @Override public void onError() {
          }

          @Override public void onStart() {
          }
        });
  }
}
