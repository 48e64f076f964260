/*
 * Routes incoming chat-message contents for night-club and voice rooms to the managers that act on
 * them, choosing the handler by the content's runtime class. Night-club contents go only to
 * NightClubManager. Room contents either go straight to RoomManager, WheelGameManager or
 * LiveShowManager, or are wrapped here in a RoomMessage. That message is appended to RoomManager's
 * message list and announced with a RoomMessageEvent on the default EventBus. Dice and
 * finger-guessing contents also pass their result through sendDiceResult or sendFingerResult,
 * which build picture and animation paths under the media_host string resource and hand them to
 * RoomManager.showGameResult.
 */
package vchat.common.voice.manager;

import android.text.TextUtils;

import com.kevin.core.app.KlCore;
import com.kevin.core.utils.LogUtil;

import io.rong.imlib.model.MessageContent;

import org.greenrobot.eventbus.EventBus;

import vchat.common.R;
import vchat.common.entity.RoomUser;
import vchat.common.event.RoomMessageEvent;
import vchat.common.greendao.im.room.ImDiceGameBean;
import vchat.common.greendao.im.room.ImFingerGuessingGameBean;
import vchat.common.greendao.im.room.ImLiveRoomActionBean;
import vchat.common.greendao.im.room.ImNightClubActionBean;
import vchat.common.greendao.im.room.ImNightClubCostBean;
import vchat.common.greendao.im.room.ImNightClubEnterBean;
import vchat.common.greendao.im.room.ImNightClubGiftBean;
import vchat.common.greendao.im.room.ImRoomGiftBean;
import vchat.common.greendao.im.room.ImRoomNtfBean;
import vchat.common.greendao.im.room.ImRoomOperationBean;
import vchat.common.greendao.im.room.ImRoomRankNtfBean;
import vchat.common.greendao.im.room.ImRoomTextBean;
import vchat.common.greendao.im.room.ImWheelGameActionBean;
import vchat.common.greendao.im.room.ImWheelGameAskBean;
import vchat.common.greendao.im.room.ImWheelGameStartBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.RoomMessage;
import vchat.common.live.LiveShowManager;
import vchat.common.live.NightClubManager;
import vchat.common.manager.UserManager;

public class RoomMessageManager {

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches HOLDER, and
     * class initialisation guarantees that happens once without explicit locking.
     */
    private static final class HOLDER {
        public static final RoomMessageManager instance = new RoomMessageManager();
    }

    public static RoomMessageManager getInstance() {
        return HOLDER.instance;
    }
    /**
     * Dispatches on the concrete content class; a content of any other class falls through every
     * branch and is dropped.
     */
    public void handleNightClubMessage(MessageContent content, int status) {
        if (content instanceof ImNightClubActionBean) {
            ImNightClubActionBean actionBean = (ImNightClubActionBean) content;
            LogUtil.debug("dev_room", "来了夜场的action消息:" + actionBean.toString());
            // Each action type calls a separate NightClubManager handler, and type 3 is the only
            // one that passes no acting user; an action type outside 1 to 4 does nothing.
            if (actionBean.getAction_type() == 1) {
                NightClubManager.getInstance().handleActionTypeOne(actionBean.getAction_user());
            } else if (actionBean.getAction_type() == 2) {
                NightClubManager.getInstance().handleActionTypeTwo(actionBean.getAction_user());
            } else if (actionBean.getAction_type() == 3) {
                NightClubManager.getInstance().handleActionTypeThree();
            } else if (actionBean.getAction_type() == 4) {
                NightClubManager.getInstance().handleActionTypeFour(actionBean.getAction_user());
            }
        } else if (content instanceof ImNightClubEnterBean) {
            ImNightClubEnterBean enterBean = (ImNightClubEnterBean) content;
            LogUtil.debug("dev_room", "来了夜场的进入消息:" + enterBean.toString());
            // Enter contents are ignored unless NightClubManager reports being in the club. A
            // non-zero room id wins. With room id 0 the content counts as a short-video entry only
            // if its video URL is non-empty, and with both missing nothing happens.
            if (NightClubManager.getInstance().isInClub()) {
                if (enterBean.getRoomId() != 0) {
                    NightClubManager.getInstance().onEnterRoom(enterBean.getRoomId());
                } else if (enterBean.getRoomId() == 0 && !TextUtils.isEmpty(enterBean.getVideo_url())) {
                    LogUtil.debug("dev_room", "夜场的小视频进入消息");
                    NightClubManager.getInstance().onEnterVideo(enterBean);
                }
            }
        } else if (content instanceof ImNightClubGiftBean) {
            ImNightClubGiftBean giftBean = (ImNightClubGiftBean) content;
            LogUtil.debug("dev_room", "来了夜场的礼物消息:" + giftBean.toString());
            NightClubManager.getInstance().onGiftMessage(giftBean);
        } else if (content instanceof ImNightClubCostBean) {
            ImNightClubCostBean costBean = (ImNightClubCostBean) content;
            LogUtil.debug("dev_room", "来了夜场的扣费消息:" + costBean.toString());
            NightClubManager.getInstance().onCostMessage(costBean);
        }
    }

    /**
     * Same type-switch pattern as the night-club path. Text, gift, dice and finger-guessing
     * contents are turned into room messages by the private helpers below, while notifications,
     * operations, rank changes, wheel-game contents and live-room actions are forwarded. Unknown
     * classes are dropped.
     */
    public void handleRoomMessage(MessageContent content, int status) {
        if (content instanceof ImRoomTextBean) {
            ImRoomTextBean textBean = (ImRoomTextBean) content;
            LogUtil.debug("dev_room", "来了语音房的文字消息:" + textBean.toString());
            handleRoomText((ImRoomTextBean) content);
        } else if (content instanceof ImRoomGiftBean) {
            ImRoomGiftBean giftBean = (ImRoomGiftBean) content;
            LogUtil.debug("dev_room", "来了语音房的礼物消息" + giftBean.toString());
            handleRoomGift((ImRoomGiftBean) content);
        } else if (content instanceof ImRoomNtfBean) {
            ImRoomNtfBean giftBean = (ImRoomNtfBean) content;
            LogUtil.debug("dev_room", "来了语音房的通知消息:" + giftBean.toString());
            RoomManager.getInstance().handleNtfMessage((ImRoomNtfBean) content);
        } else if (content instanceof ImRoomOperationBean) {
            ImRoomOperationBean giftBean = (ImRoomOperationBean) content;
            LogUtil.debug("dev_room", "来了语音房的操作消息:" + giftBean.toString());
            RoomManager.getInstance().handleOperationMessage((ImRoomOperationBean) content);
        } else if (content instanceof ImDiceGameBean) {
            ImDiceGameBean giftBean = (ImDiceGameBean) content;
            LogUtil.debug("dev_room", "来了语音房的骰子游戏消息:" + giftBean.toString());
            handleDiceGame((ImDiceGameBean) content);
        } else if (content instanceof ImFingerGuessingGameBean) {
            ImFingerGuessingGameBean bean = (ImFingerGuessingGameBean) content;
            LogUtil.debug("dev_room", "来了语音房的猜拳游戏消息:" + bean.toString());
            handleFingerGuessingGame((ImFingerGuessingGameBean) content);
        } else if (content instanceof ImWheelGameActionBean || content instanceof ImWheelGameStartBean
                || content instanceof ImWheelGameAskBean) {
            // All three wheel-game classes go to WheelGameManager unchanged and without logging
            // here; it queues them onto the main looper before touching game state.
            WheelGameManager.getInstance().handleGameMessage(content);
        } else if (content instanceof ImRoomRankNtfBean) {
            ImRoomRankNtfBean rankNtfBean = (ImRoomRankNtfBean) content;
            LogUtil.debug("dev_room", "来了语音房的榜单变化消息:" + rankNtfBean.toString());
            // Only updateType 1 triggers a rank refresh; other update types are logged and
            // otherwise ignored.
            if (rankNtfBean.getUpdateType() == 1) {
                //更新榜单
                RoomManager.getInstance().refreshRank();
            }
        } else if (content instanceof ImLiveRoomActionBean) {
            LiveShowManager.Companion.getInstance().onRoomAction((ImLiveRoomActionBean) content);
        }
    }

    /**
     * Order matters: the message is stored in RoomManager before the event is posted, so a
     * subscriber reacting to the event can already find it in the list. The result picture is
     * requested last.
     */
    private void handleDiceGame(ImDiceGameBean bean) {
        RoomMessage message = new RoomMessage();
        message.setType(RoomMessage.ROOMMESSAGE_TYPE_DICE);
        message.setContent(bean);
        RoomManager.getInstance().addMessage(message);

        RoomMessageEvent event = new RoomMessageEvent();
        event.setMessage(message);
        EventBus.getDefault().post(event);

        sendDiceResult(bean.getFrom_user(), bean.getResult());

    }

    /**
     * Same store-then-post sequence as handleDiceGame, with the finger-guessing message type and
     * its own result pictures.
     */
    private void handleFingerGuessingGame(ImFingerGuessingGameBean bean) {
        RoomMessage message = new RoomMessage();
        message.setType(RoomMessage.ROOMMESSAGE_TYPE_FINGERGUESSING);
        message.setContent(bean);
        RoomManager.getInstance().addMessage(message);
        RoomMessageEvent event = new RoomMessageEvent();
        event.setMessage(message);
        EventBus.getDefault().post(event);
        //展示结果图片
        sendFingerResult(bean.getFrom_user(), bean.getResult());
    }

    /**
     * Gifts with no sender, or whose sender id equals the logged-in user's id from UserManager,
     * are skipped entirely: no message, no gift value and no event. UserManager must already hold
     * user info, since its userId is read without a check.
     */
    private void handleRoomGift(ImRoomGiftBean bean) {
        UserBase user = bean.getFrom_user();
        if (null != user && user.getUserId() != UserManager.getInstance().getUserInfo().userId) {
            RoomMessage message = new RoomMessage();
            message.setType(RoomMessage.ROOMMESSAGE_TYPE_GIFT);
            message.setContent(bean);
            // Combo handling applies only when there is a recipient and RoomGiftSendManager
            // supports combos for this gift. If a combo for the same sender, recipient and gift id
            // is active, the bean's num is overwritten with the incremented count and no new
            // message is added or shown. Otherwise the combo is recorded and the gift is shown as
            // a new message.
            if (bean.getTo_user() != null && RoomGiftSendManager.getInstance().isComboSupported(bean)) {
                if (RoomGiftSendManager.getInstance().hasActiveCombo(bean)) {
                    bean.setNum(RoomGiftSendManager.getInstance()
                            .incrementComboCount(bean.getFrom_user().getUserId(), bean.getTo_user().getUserId(), bean.getGift_info().getId()));
                    RoomGiftSendManager.getInstance().reset();
                } else {
                    RoomGiftSendManager.getInstance()
                            .recordCombo(bean.getFrom_user().getUserId(), bean.getTo_user().getUserId(), bean.getGift_info().getId());

                    RoomManager.getInstance().addMessage(message);
                    RoomManager.getInstance().showGiftMessage(message);
                }
            } else {
                RoomManager.getInstance().addMessage(message);
                RoomManager.getInstance().showGiftMessage(message);
            }

            // The value credited to the sender-recipient pair is one gift's price regardless of
            // num: a combo at count 3 of a gift priced 10 still adds 10. Gifts without a recipient
            // add no value.
            if (null != bean && null != bean.getGift_info()) {
                UserBase beanUser = bean.getTo_user();
                if (null != beanUser) {
                    RoomManager.getInstance().addGiftValue(user.getUserId(), beanUser.getUserId(), bean.getGift_info().getGiftPrice() * 1);
                }
            }

            // The event is posted in every branch, including the combo-increment branch where the
            // message was never added to RoomManager's list; there the bean inside it carries the
            // updated num.
            RoomMessageEvent event = new RoomMessageEvent();
            event.setMessage(message);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Text messages keep the text in textContent as well as the raw bean, then follow the same
     * store-then-post order as the game helpers.
     */
    private void handleRoomText(ImRoomTextBean bean) {
        RoomMessage message = new RoomMessage();
        message.setType(RoomMessage.ROOMMESSAGE_TYPE_TEXT);
        message.setTextContent(bean.getContent());
        message.setContent(bean);
        RoomManager.getInstance().addMessage(message);
        RoomMessageEvent event = new RoomMessageEvent();
        event.setMessage(message);
        EventBus.getDefault().post(event);
    }

    /** Where the room games' result pictures live: the media_host setting. */
    private static String mediaHost() {
        return KlCore.getAppContext().getString(R.string.media_host);
    }

    /**
     * ret is a zero-based face index: 0 to 5 map to number1.png to number6.png, so ret 3 gives
     * number4.png. Any other ret leaves resultResource as the empty string it started with, while
     * the animation path is still passed. A null user shows nothing. The relative paths start
     * without a slash, so any separator has to come from media_host.
     */
    public void sendDiceResult(RoomUser user, int ret) {
        if (user != null) {
            String resultResource = "";
            if (ret == 0) { //0 是 骰子1
                resultResource = mediaHost() + "xchat/shaizi/number1.png";
            } else if (ret == 1) { //1 是 骰子2
                resultResource = mediaHost() + "xchat/shaizi/number2.png";
            } else if (ret == 2) { // 2是   骰子3
                resultResource = mediaHost() + "xchat/shaizi/number3.png";
            } else if (ret == 3) {  // 3 是 骰子4
                resultResource = mediaHost() + "xchat/shaizi/number4.png";
            } else if (ret == 4) { //4 是骰子 五
                resultResource = mediaHost() + "xchat/shaizi/number5.png";
            } else if (ret == 5) { // 5 是骰子六
                resultResource = mediaHost() + "xchat/shaizi/number6.png";
            }
            String animId = mediaHost() + "xchat/shaizi/animation.svga";

            RoomManager.getInstance().showGameResult(user.getUserId(), resultResource, animId);
        }
    }

    /**
     * Same scheme as sendDiceResult with three hand shapes under xchat/event. A type outside 0 to
     * 2 leaves the picture empty but still passes the Finger.svga animation, and a null user shows
     * nothing.
     */
    public void sendFingerResult(RoomUser user, int type) {
        if (user != null) {
            String resultResource = "";
            if (type == 0) { // 0 是 剪刀
                resultResource = mediaHost() + "xchat/event/game_scissors.png";
            } else if (type == 1) { // 1 是 石头
                resultResource = mediaHost() + "xchat/event/game_rock.png";
            } else if (type == 2) { // 2是   布
                resultResource = mediaHost() + "xchat/event/game_paper.png";
            }
            String animId = mediaHost() + "xchat/event/Finger.svga";
            RoomManager.getInstance().showGameResult(user.getUserId(), resultResource, animId);
        }
    }
}
