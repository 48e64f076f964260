/*
 * Connects a FaceVideoActivity to the views in its layout. The constructor looks up each view by
 * id under source, checks its class and stores it in the activity's field. For the clickable ones,
 * it also installs a debounced listener that forwards the click to the activity's single
 * onViewClicked method. Thirteen clickable views are also kept in fields here so unbind can detach
 * their listeners later. unbind may be called once; afterwards the activity's bound fields and
 * this object's references are null.
 */
package vchat.video.view;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kevin.core.imageloader.FaceImageView;

import vchat.common.widget.ImageDotView;
import vchat.video.R;

public class FaceVideoActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which also marks the bindings as cleared.
   */
  private FaceVideoActivity target;

  /**
   * This and the following View fields keep each clickable view so unbind can remove its listener
   * without looking it up again.
   */
  private View bigVideoContainerView;

  private View smallVideoContainerView;

  private View muteView;

  private View switchCameraView;

  private View endCallView;

  private View muteLocalStreamView;

  private View changeLayoutView;

  private View soundView;

  private View buttonLayoutView;

  private View toMessageLayoutView;

  private View acceptWithAudioView;

  private View refuseView;

  private View acceptView;

  /**
   * Every lookup is required: if an id is missing under source, or a view is not of the expected
   * class, the library throws an error quoting the description string. The layout ids and the
   * activity's field types must therefore stay in step.
   */
  @UiThread
  public FaceVideoActivity_ViewBinding(FaceVideoActivity target, View source) {
    this.target = target;

    // Reused for each clickable view so the same reference is both cast into the activity's field
    // and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.big_video_view_container, "field 'remoteVideoViewContainer' and method 'onViewClicked'");
    // castView checks the found view against FrameLayout before storing it; the string names the
    // field in any failure message.
    target.remoteVideoViewContainer = Utils.castView(view, R.id.big_video_view_container, "field 'remoteVideoViewContainer'", FrameLayout.class);
    bigVideoContainerView = view;
    // DebouncingOnClickListener drops a further click on any such listener until the main thread
    // re-enables them, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All thirteen listeners call this same method and pass the clicked view.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.small_video_view_container, "field 'localVideoViewContainer' and method 'onViewClicked'");
    target.localVideoViewContainer = Utils.castView(view, R.id.small_video_view_container, "field 'localVideoViewContainer'", FrameLayout.class);
    smallVideoContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mute, "field 'ivMute' and method 'onViewClicked'");
    // The mute, local-stream and sound buttons must be ImageDotView; the other icon buttons must
    // be AppCompatImageView.
    target.ivMute = Utils.castView(view, R.id.iv_mute, "field 'ivMute'", ImageDotView.class);
    muteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_camera, "field 'ivSwitchCamera' and method 'onViewClicked'");
    target.ivSwitchCamera = Utils.castView(view, R.id.iv_switch_camera, "field 'ivSwitchCamera'", AppCompatImageView.class);
    switchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_end_call, "field 'ivEndCall' and method 'onViewClicked'");
    target.ivEndCall = Utils.castView(view, R.id.iv_end_call, "field 'ivEndCall'", AppCompatImageView.class);
    endCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mute_local_video_stream, "field 'ivMuteLocalVideoStream' and method 'onViewClicked'");
    target.ivMuteLocalVideoStream = Utils.castView(view, R.id.iv_mute_local_video_stream, "field 'ivMuteLocalVideoStream'", ImageDotView.class);
    muteLocalStreamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without a click handler are found and cast in one step and are not kept in this
    // object, since unbind only nulls the activity's field for them.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", FaceImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_change_layout, "field 'ivChangeLayout' and method 'onViewClicked'");
    target.ivChangeLayout = Utils.castView(view, R.id.iv_change_layout, "field 'ivChangeLayout'", AppCompatImageView.class);
    changeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvSwitchCamera = Utils.findRequiredViewAsType(source, R.id.tv_switch_camera, "field 'tvSwitchCamera'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_sound, "field 'ivSound' and method 'onViewClicked'");
    target.ivSound = Utils.castView(view, R.id.iv_sound, "field 'ivSound'", ImageDotView.class);
    soundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvRemoteName = Utils.findRequiredViewAsType(source, R.id.tv_remote_name, "field 'tvRemoteName'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.rlCallBefore = Utils.findRequiredViewAsType(source, R.id.rl_call_before, "field 'rlCallBefore'", RelativeLayout.class);
    target.clRefuseAccept = Utils.findRequiredViewAsType(source, R.id.cl_refuse_accept, "field 'clRefuseAccept'", ConstraintLayout.class);
    target.clBetweenCalling = Utils.findRequiredViewAsType(source, R.id.cl_between_calling, "field 'clBetweenCalling'", ConstraintLayout.class);
    target.layoutFaceUnity = Utils.findRequiredViewAsType(source, R.id.layout_face_unity, "field 'layoutFaceUnity'", ConstraintLayout.class);
    target.rlUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_user_info, "field 'rlUserInfo'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Binding only stores the Chronometer; starting or stopping it is left to the activity.
    target.chrTime = Utils.findRequiredViewAsType(source, R.id.chr_time, "field 'chrTime'", Chronometer.class);
    target.layoutHideWhenFaceUp = Utils.findRequiredViewAsType(source, R.id.cl_hide_when_face_up, "field 'layoutHideWhenFaceUp'", ConstraintLayout.class);
    target.audioCall = Utils.findRequiredViewAsType(source, R.id.tv_audio_call, "field 'audioCall'", TextView.class);
    target.videoCall = Utils.findRequiredViewAsType(source, R.id.ll_video_call, "field 'videoCall'", LinearLayout.class);
    target.layoutHideWhenVideo = Utils.findRequiredViewAsType(source, R.id.cl_hide_when_video, "field 'layoutHideWhenVideo'", ConstraintLayout.class);
    target.layoutShare = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'layoutShare'", FrameLayout.class);
    // layoutShadow and clickLayout are assigned as plain View results with no class check.
    target.layoutShadow = Utils.findRequiredView(source, R.id.shadow_layout, "field 'layoutShadow'");
    view = Utils.findRequiredView(source, R.id.button_layout, "field 'buttonLayout' and method 'onViewClicked'");
    // TouchRelativeLayout is the required class here; a plain RelativeLayout in the layout would
    // fail the cast.
    target.buttonLayout = Utils.castView(view, R.id.button_layout, "field 'buttonLayout'", TouchRelativeLayout.class);
    buttonLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.clickLayout = Utils.findRequiredView(source, R.id.click_layout, "field 'clickLayout'");
    view = Utils.findRequiredView(source, R.id.tv_to_message_layout, "field 'toSendMessage' and method 'onViewClicked'");
    target.toSendMessage = Utils.castView(view, R.id.tv_to_message_layout, "field 'toSendMessage'", FrameLayout.class);
    toMessageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.countryView = Utils.findRequiredViewAsType(source, R.id.country_view, "field 'countryView'", FaceImageView.class);
    // The accept-with-audio, refuse and accept buttons have no field in the activity. Only their
    // listeners are bound, and unbind reaches them through the local references alone.
    view = Utils.findRequiredView(source, R.id.iv_accept_with_audio, "method 'onViewClicked'");
    acceptWithAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_refuse, "method 'onViewClicked'");
    refuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_accept, "method 'onViewClicked'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Clearing runs in a fixed order: the target is detached first so a second call fails fast, then
   * the activity's view fields are cleared, then each listener.
   */
  @Override
  @CallSuper
  public void unbind() {
    FaceVideoActivity target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity no longer holds these views, and any later use of them in the
    // activity will hit null.
    target.remoteVideoViewContainer = null;
    target.localVideoViewContainer = null;
    target.ivMute = null;
    target.ivSwitchCamera = null;
    target.ivEndCall = null;
    target.ivMuteLocalVideoStream = null;
    target.ivAvatar = null;
    target.ivChangeLayout = null;
    target.tvSwitchCamera = null;
    target.ivSound = null;
    target.tvUserName = null;
    target.tvRemoteName = null;
    target.tvTips = null;
    target.rlCallBefore = null;
    target.clRefuseAccept = null;
    target.clBetweenCalling = null;
    target.layoutFaceUnity = null;
    target.rlUserInfo = null;
    target.tvTitle = null;
    target.chrTime = null;
    target.layoutHideWhenFaceUp = null;
    target.audioCall = null;
    target.videoCall = null;
    target.layoutHideWhenVideo = null;
    target.layoutShare = null;
    target.layoutShadow = null;
    target.buttonLayout = null;
    target.clickLayout = null;
    target.toSendMessage = null;
    target.countryView = null;

    // Each listener captures the activity, so removing it from the view breaks that link before
    // the local reference is dropped.
    bigVideoContainerView.setOnClickListener(null);
    bigVideoContainerView = null;
    smallVideoContainerView.setOnClickListener(null);
    smallVideoContainerView = null;
    muteView.setOnClickListener(null);
    muteView = null;
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
    endCallView.setOnClickListener(null);
    endCallView = null;
    muteLocalStreamView.setOnClickListener(null);
    muteLocalStreamView = null;
    changeLayoutView.setOnClickListener(null);
    changeLayoutView = null;
    soundView.setOnClickListener(null);
    soundView = null;
    buttonLayoutView.setOnClickListener(null);
    buttonLayoutView = null;
    toMessageLayoutView.setOnClickListener(null);
    toMessageLayoutView = null;
    acceptWithAudioView.setOnClickListener(null);
    acceptWithAudioView = null;
    refuseView.setOnClickListener(null);
    refuseView = null;
    // After this step, no references to the activity or its views remain in this object.
    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
