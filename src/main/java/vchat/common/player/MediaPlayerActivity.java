/*
 * Plays one video whose URL arrives as the "videourl" extra set by start(). initData looks up the
 * views, wires the tap handlers and player callbacks, hands over the URL, hides the controls,
 * shows a loading indicator and prepares playback. The control overlay (dimmed background plus
 * start/stop and close buttons) is toggled by tapping the content area. A 3-second countdown hides
 * the overlay again. The countdown is held in countDownSubscriber, and each path that starts or
 * stops playback cancels it first. onStop pauses, onRestart prepares again, and onDestroy releases
 * the player and the countdown.
 */
package vchat.common.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.kevin.core.http.ui.KlLoader;
import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.LogUtil;

import rx.Subscriber;

import vchat.common.R;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.widget.QttVideoView;

public class MediaPlayerActivity extends ForegroundActivity {
  String videoUrl;
  QttVideoView videoView;
  /**
   * The pending auto-hide countdown. It is null until the first timer starts; after that it is
   * only unsubscribed and never reset to null.
   */
  Subscriber countDownSubscriber;
  ConstraintLayout contentLayout;
  /**
   * Tracks what setControlsVisible last applied; the content tap handler reads it to decide
   * whether to show or hide.
   */
  boolean controlsVisible = false;

  ImageView closeButton;
  ImageView startButton;

  @Override protected int getLayoutResId() {
    return R.layout.activity_mediaplayer;
  }

  @Override protected void initData(Bundle bundle) {
    super.initData(bundle);
    // Must match the key written by start(); a missing extra leaves videoUrl null and it is
    // handed to the view as is.
    videoUrl = getIntent().getStringExtra("videourl");
    videoView = (QttVideoView) findViewById(R.id.media_player);
    closeButton=(ImageView)findViewById(R.id.iv_close);
    startButton=(ImageView) findViewById(R.id.start_play);
    contentLayout=findViewById(R.id.content_layout);
    startButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // A tap while playing pauses and shows the overlay. Otherwise the icon switches to stop,
        // playback starts and the auto-hide timer is armed.
        if (videoView.isPlaying()){
          stopPlayback();
        }else {
          startButton.setImageResource(R.mipmap.ic_video_stop);
          videoView.startPlay();
          startAutoHideTimer();
        }
      }
    });
    // Showing the overlay also restarts the countdown, so it disappears again after 3 seconds only
    // if the video is then playing.
    contentLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (controlsVisible){
          setControlsVisible(false);
        }else{
          setControlsVisible(true);
          startAutoHideTimer();
        }
      }
    });
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
          finish();
      }
    });

    videoView.setVideoPlayerListener(new QttVideoView.IVideoPlayer() {
      @Override public void onPrepared() {
        LogUtil.info("kevin_player","onPrepared");
        KlLoader.dismissLoading();
      }

      @Override public void onError(int errCode) {
        LogUtil.info("kevin_player","onError:" + errCode);
        KlLoader.dismissLoading();
        // After a failure the overlay stays up, so the start and close buttons can be reached.
        setControlsVisible(true);
      }

      @Override public void onComplete() {
        LogUtil.info("kevin_player","onComplteion");
        // Rewinds before pausing, so the next tap on the start button plays from the beginning.
        videoView.seekTo(0l);
        stopPlayback();
      }

      @Override public void onFirstFrame() {

      }

      @Override public void onBufferingEnd() {

      }

      @Override public void onBufferingStart() {

      }


    });
    videoView.setVideoUrl(videoUrl);
    // Starts with the overlay hidden; resumePlayback below sets the stop icon while the buttons
    // are still gone.
    setControlsVisible(false);
    // Dismissed in onPrepared, or in the error callback, which also shows the controls.
    KlLoader.showLoading(this);
    // The timer armed here does nothing unless the view already reports that it is playing.
    resumePlayback();

  }



  @Override protected boolean isLightStatusBar() {
    return false;
  }

  @Override protected int getStatusBarColor() {
    return R.color.black;
  }

  /**
   * Cancelling the countdown keeps its onComplete from touching views after the activity is gone.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (videoView != null) {
      videoView.destroy();
    }
    if (countDownSubscriber!=null){
      countDownSubscriber.unsubscribe();
    }
  }

  /**
   * Pairs with onStop: coming back to the screen prepares the video again.
   */
  @Override protected void onRestart() {
    super.onRestart();
    resumePlayback();
  }

  /**
   * This is the shared start path for first launch and restart. The stop icon is set before
   * playback is known to have begun.
   */
  private void resumePlayback() {
    startButton.setImageResource(R.mipmap.ic_video_stop);
    videoView.prepare(false);
    startAutoHideTimer();
  }

  /**
   * Each time the activity leaves the screen, the video pauses and the overlay is shown.
   */
  @Override protected void onStop() {
    super.onStop();
    stopPlayback();
  }



  /**
   * Visible means a half-transparent black background with both buttons shown. Hidden means a
   * transparent background with both buttons GONE, so they also take no layout space.
   */
  private void setControlsVisible(boolean visible) {
    controlsVisible = visible;
    if (visible){
      contentLayout.setBackgroundColor(Color.parseColor("#80000000"));
    }else{
      contentLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.common_transparent));
    }
    startButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    closeButton.setVisibility(visible?View.VISIBLE:View.GONE);
  }

  // Hides the controls after 3 seconds if the video is still playing.
  private void startAutoHideTimer() {
    // Cancels any earlier countdown first, so at most one timer is pending at a time.
    if (countDownSubscriber!=null){
      countDownSubscriber.unsubscribe();
    }
    // No timer is armed while paused, so a paused video keeps its controls on screen.
    if (!videoView.isPlaying()){
      return;
    }
    countDownSubscriber=RxTools.countDown(3, new RxTools.IRxCountDown() {
      @Override public void onStart() {

      }

      @Override public void onComplete() {
        // Checked again when the countdown expires, because playback may have stopped during those
        // 3 seconds.
        if (videoView.isPlaying()){
          setControlsVisible(false);
        }
      }

      @Override public void onError() {

      }

      @Override public void onTick(int rxTime) {

      }
    });
  }

  /**
   * Shared by pause-on-tap, completion and onStop. It cancels the countdown before showing the
   * overlay, so a pending timer cannot hide it again.
   */
  private void stopPlayback() {
    if (countDownSubscriber!=null){
      countDownSubscriber.unsubscribe();
    }
    startButton.setImageResource(R.mipmap.ic_video_start);
    setControlsVisible(true);
    videoView.pause();
  }

  /**
   * The URL travels as the "videourl" string extra, which initData reads back.
   */
  public static void start(Context fromActivity,String videoUrl){
    Intent intent=new Intent(fromActivity,MediaPlayerActivity.class);
    intent.putExtra("videourl", videoUrl);
    fromActivity.startActivity(intent);
  }




}
