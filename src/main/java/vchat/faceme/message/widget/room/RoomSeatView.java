/*
 * Draws one seat of a voice room: the avatar, a name or seat number, the mic state, the received
 * score, a looping speaking animation and one-shot gift animations. setSeatInfo picks one of three
 * looks. Status 0 shows the lock image, a seat with no user or a user id of 0 shows the empty
 * image, and any other seat shows the occupant. It also decides whether the score shows, reading
 * it from the current room held by RoomManager. position must be set before setSeatInfo, because
 * locked and empty seats show it as their label.
 */
package vchat.faceme.message.widget.room;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.LogUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

import vchat.common.entity.RoomUser;
import vchat.common.util.SVGALoader;
import vchat.common.voice.SeatInfo;
import vchat.common.voice.manager.RoomManager;
import vchat.faceme.message.R;

public class RoomSeatView extends FrameLayout {

    FaceImageView seatPhoto;
    AppCompatTextView seatName;
    AppCompatTextView seatCoin;
    LottieAnimationView voiceAnimation;
    SVGAImageView giftView;
    AppCompatImageView microLogo;
    FaceImageView animationImage;
    /**
     * Holds the last scheduled hide of the result image, so that a later gift can cancel it.
     */
    private Runnable pendingHide;
    /**
     * The seat number shown on locked and empty seats. The adapter sets it as a 1-based value.
     */
    int position;

    public RoomSeatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoomSeatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_roomseat, this);
        seatPhoto = root.findViewById(R.id.seat_photo);
        microLogo = root.findViewById(R.id.micro_logo);
        seatName = root.findViewById(R.id.seat_name);
        giftView = root.findViewById(R.id.gift_view);
        animationImage = root.findViewById(R.id.animation_img);
        voiceAnimation = root.findViewById(R.id.animation_view);
        // The speaking animation loops without end until stopVoiceAnimation cancels it.
        voiceAnimation.setAnimation("voice_speak_animation.json");
        voiceAnimation.setRepeatCount(ValueAnimator.INFINITE);
        seatCoin = root.findViewById(R.id.seat_coin_new);
    }

    public void startVoiceAnimation() {
        // The isAnimating check stops the animation from restarting at frame 0 each time a
        // speaking seat is bound again.
        if (!voiceAnimation.isAnimating()) {
            voiceAnimation.setVisibility(View.VISIBLE);
            voiceAnimation.playAnimation();
        }
    }

    /**
     * Plays the SVGA file at url once. When imageUrl is not empty, the image is loaded at once but
     * made visible only when the animation finishes, and it is then hidden after 5000 ms.
     */
    public void playGiftAnimation(String url, String imageUrl) {
        LogUtil.info("devtag_", "url==" + url + "---img_url==" + imageUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            animationImage.loadImage(imageUrl);
        }


        // A loop count of 1 plays the gift animation a single time, and onFinished then runs once.
        SVGALoader.loadSvgWithLoops(giftView, url, 1, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                giftView.setVideoItem(videoItem);
                giftView.startAnimation();
                giftView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinished() {


                        if (!TextUtils.isEmpty(imageUrl)) {
                            animationImage.setVisibility(View.VISIBLE);
                            // Cancelling the earlier hide gives each finished gift the full 5 s.
                            // Example: a gift that finishes at 2 s would hide the image at 7 s,
                            // but a second gift that finishes at 4 s moves the hide to 9 s.
                            animationImage.removeCallbacks(pendingHide);
                            pendingHide = () -> {
                                hideImage();
                            };
                            animationImage.postDelayed(pendingHide, 5000);
                        }

                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    private void hideImage() {
                        animationImage.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Hides the speaking animation and stops it. Both the locked look and the empty look use this.
     */
    public void stopVoiceAnimation() {
        voiceAnimation.setVisibility(View.GONE);
        voiceAnimation.cancelAnimation();
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public void setSeatInfo(SeatInfo seatInfo) {
        if (seatInfo == null) {
            return;
        }
        // The score shows only when a room is current, the seat has a user and that user's
        // received score is above 0. The name is then limited to one line so there is room for the
        // score. When the score is 0 or less, the name may use two lines.
        if (RoomManager.getInstance().getCurrentRoom() != null && seatInfo.getUser() != null) {
            long receiveScore = RoomManager.getInstance().getCurrentRoom().getReceiveScore(seatInfo.getUser().getUserId());
            if (receiveScore > 0) {
                seatName.setMaxLines(1);
                seatCoin.setText(String.valueOf(receiveScore));
                seatCoin.setVisibility(VISIBLE);
            } else {
                seatCoin.setVisibility(GONE);
                seatName.setMaxLines(2);
            }
        } else {
            seatCoin.setVisibility(GONE);
        }
        if (seatInfo.getStatus() == 0) {
            seatName.setText(String.valueOf(position));
            // 0x80FFFFFF is white at about half opacity and marks a seat without an occupant.
            // Occupied seats use 0xCDFFFFFF, which is more opaque.
            seatName.setTextColor(0x80FFFFFF);
            seatPhoto.clearBorder();
            seatPhoto.loadResource(R.mipmap.seat_lock);
            microLogo.setVisibility(GONE);
            stopVoiceAnimation();
        } else {
            RoomUser user = seatInfo.getUser();
            // A user id of 0 counts as no occupant, so the seat gets the empty look.
            if (user != null && user.getUserId() != 0) {
                seatName.setText(user.getNickname());
                seatName.setTextColor(0xCDFFFFFF);
                seatPhoto.setPlaceholder(R.drawable.default_avatar);
                seatPhoto.setBorder(0xFFFFFF, 4);
                seatPhoto.loadImage(user.getThumbnailAvatar());
                microLogo.setVisibility(VISIBLE);
                // Only a value of 1 shows the open-mic icon. Every other value shows the
                // closed-mic icon.
                if (seatInfo.isOpen() == 1) {
                    microLogo.setImageResource(R.mipmap.seat_micro_on);
                } else {
                    microLogo.setImageResource(R.mipmap.seat_micro_off);
                }
                if (user.isSpeaking()) {
                    startVoiceAnimation();
                } else {
                    stopVoiceAnimation();
                }
            } else {
                stopVoiceAnimation();
                seatName.setTextColor(0x80FFFFFF);
                seatName.setText(String.valueOf(position));
                seatPhoto.clearBorder();
                seatPhoto.loadResource(R.mipmap.seat_empty);
                microLogo.setVisibility(GONE);
            }
        }
    }
}
