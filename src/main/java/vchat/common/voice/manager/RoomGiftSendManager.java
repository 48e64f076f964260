/*
 * Tracks gift sends and combos in the voice room; the class is a singleton. comboCount and
 * comboGift follow the local user repeatedly sending one gift: sendComboGift sends one unit and
 * increments the count when a response comes back, and addGiftMessage sets the count to 1.
 * comboCounts and comboTimes, both keyed by "from:to:giftId", count recorded combos, and a
 * restartable countdown drops any entry older than 5000 ms. incrementComboCount raises the
 * quantity on the newest matching gift message instead of adding a new message.
 */
package vchat.common.voice.manager;

import com.innotech.deercommon.bean.base.BaseResponse;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

import vchat.common.entity.ComboGift;
import vchat.common.entity.RoomGift;
import vchat.common.event.RoomMessageEvent;
import vchat.common.greendao.im.room.ImRoomGiftBean;
import vchat.common.im.bean.RoomMessage;

public class RoomGiftSendManager {

    private static final class HOLDER {
        public static final RoomGiftSendManager instance = new RoomGiftSendManager();
    }

    public static RoomGiftSendManager getInstance() {
        return HOLDER.instance;
    }

    int comboCount = 0;

    /**
     * Both maps share one key set: comboCounts holds the number of recordCombo hits and comboTimes
     * the time of the last hit in milliseconds. removeExpiredCombos and reset keep the two maps
     * aligned.
     */
    HashMap<String, Integer> comboCounts = new HashMap<>();

    HashMap<String, Long> comboTimes = new HashMap<>();

    ComboGift comboGift;

    /**
     * Adds the gift price once to the room gift value, whatever the combo count is, then posts the
     * message event and marks the first send by setting comboCount to 1.
     */
    public void addGiftMessage(ComboGift comboGift) {

        ImRoomGiftBean greenDaoRoomGiftBean = new ImRoomGiftBean();
        greenDaoRoomGiftBean.setNum(comboGift.getCount());
        greenDaoRoomGiftBean.setName(comboGift.getGiftBean().getGitfName());
        greenDaoRoomGiftBean.setGift_info(comboGift.getGiftBean());
        greenDaoRoomGiftBean.setFrom_user(comboGift.getFromUser());
        greenDaoRoomGiftBean.setTo_user(comboGift.getToUser());



        RoomMessage imRoomMessage = new RoomMessage();
        imRoomMessage.setType(RoomMessage.ROOMMESSAGE_TYPE_GIFT);
        imRoomMessage.setContent(greenDaoRoomGiftBean);
        RoomManager.getInstance().addMessage(imRoomMessage);
        RoomManager.getInstance().addGiftValue(comboGift.getFromUser().getUserId(), comboGift.getToUser().getUserId(), comboGift.getGiftBean().getGiftPrice() * 1);
        RoomMessageEvent event = new RoomMessageEvent();
        event.setMessage(imRoomMessage);
        EventBus.getDefault().post(event);

        this.comboCount = 1;
    }

    public boolean isComboSupported(ImRoomGiftBean bean) {
        RoomGift giftBean = bean.getGift_info();
        return (giftBean != null && giftBean.isComboSupport());
    }

    /**
     * True only for a combo-supporting gift whose key has not yet been removed by expiry or reset.
     */
    public boolean hasActiveCombo(ImRoomGiftBean greenDaoRoomGiftBean) {
        RoomGift giftBean = greenDaoRoomGiftBean.getGift_info();
        if (giftBean != null && giftBean.isComboSupport()) {
            // The key joins the ids with a separator, so ids such as 1,23 and 12,3 produce
            // different text.
            String key = "" + greenDaoRoomGiftBean.getFrom_user().getUserId() + ":" + greenDaoRoomGiftBean.getTo_user().getUserId() + ":" + giftBean.getId();
            return comboCounts.containsKey(key);
        }
        return false;
    }

    /**
     * Example: the first call for key "7:9:3" stores 1 and a second call stores 2. Each call
     * refreshes the timestamp and restarts the cleanup countdown.
     */
    public void recordCombo(long fromUserId, long toUserId, int giftId) {
        String key = "" + fromUserId + ":" + toUserId + ":" + giftId;
        if (comboCounts.containsKey(key)) {
            int count = comboCounts.get(key);
            comboCounts.put(key, count + 1);
        }
        else {
            comboCounts.put(key, 1);
        }
        comboTimes.put(key, System.currentTimeMillis());

        scheduleCleanup();
    }

    RxTools.IRxCountDown iRxCountDown = new RxTools.IRxCountDown() {
        @Override
        public void onTick(int i) {
            removeExpiredCombos();
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onStart() {

        }


    };

    Subscriber countDownSubscriber;

    /**
     * The previous countdown is unsubscribed so only one runs at a time, and each new record
     * starts a fresh countdown of 5.
     */
    public void scheduleCleanup() {

        if (countDownSubscriber != null) {
            countDownSubscriber.unsubscribe();
        }
        countDownSubscriber = RxTools.countDown(5, iRxCountDown);
    }

    /**
     * iter.remove deletes entries during iteration without a ConcurrentModificationException.
     * Example: an age of 5001 ms is removed, while exactly 5000 ms is kept.
     */
    private void removeExpiredCombos() {
        long now = System.currentTimeMillis();
        if (comboTimes.size() <= 0) {
            return;
        }
        Iterator<Map.Entry<String, Long>> iter = comboTimes.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry entry = iter.next();
            if (now - (Long)entry.getValue() > 5000) {
                LogUtil.verbose("robin_combo", "大于5s 删除key:" + (String)entry.getKey());
                iter.remove();
                comboCounts.remove(entry.getKey());
            }
        }
    }

    public void reset() {
        comboCount = 0;
        comboGift = null;
        comboCounts.clear();
        comboTimes.clear();

        if (countDownSubscriber != null) {
            countDownSubscriber.unsubscribe();
        }
    }

    /**
     * Shares the instance monitor with the increment in sendComboGift.
     */
    public synchronized int getComboCount() {
        return comboCount;
    }

    /**
     * Scans the room messages from newest to oldest. The first gift message with the same sender,
     * receiver and gift id has its num increased and the new value returned, for example 4 becomes
     * 5. When nothing matches it returns 1 and adds no message.
     */
    public int incrementComboCount(long fromUserId, long toUserId, int giftId) {
        List<RoomMessage> list = RoomManager.getInstance().getMessages();
        if (list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                RoomMessage message = list.get(i);
                if (message.getType() == RoomMessage.ROOMMESSAGE_TYPE_GIFT) {
                    ImRoomGiftBean content = (ImRoomGiftBean)message.getMessageContent();
                    if (content != null) {
                        if (content.getFrom_user().getUserId() == fromUserId &&
                                content.getTo_user() != null && content.getTo_user().getUserId() == toUserId &&
                                content.getGift_info().getId() == giftId) {
                            content.setNum(content.getNum() + 1);
                            return content.getNum();
                        }
                    }

                }

            }
        }
        return  1;
    }


    /**
     * Synchronous request for one unit of the gift, whatever the combo count is.
     */
    public BaseResponse sendGiftRequest(ComboGift comboGift) {
        RestClientBuilder builder = RestClient.builder();
        builder.putBodyParam("to_user_id", comboGift.getToUser().getUserId());
        builder.putBodyParam("gift_id", comboGift.getGiftBean().getId());
        builder.putBodyParam("room_id", comboGift.getRoomId());
        builder.putBodyParam("num", 1);
        builder.putBodyParam("seat_id", comboGift.getSeatId());
        builder.setUrl("/xchat.paycenter/payCenterApi/sendGift");

        return builder.syncClient(BaseResponse.class).create();
    }

    /**
     * The field is read once into a local so the same gift is used for the whole call. It returns
     * null when no combo gift is set, and the count goes up only when a response comes back.
     */
    public BaseResponse sendComboGift() {
        ComboGift comboGift = this.comboGift;
        if (comboGift != null) {
            BaseResponse response = sendGiftRequest(comboGift);
            if (response != null) {
                LogUtil.verbose("robin_combo", "发送礼物" + comboCount + "次");
                synchronized (this) {
                    comboCount++;
                }
            }
            return response;
        }
        return null;
    }

    public void setComboGift(ComboGift comboGift) {
        this.comboGift = comboGift;
    }

    public ComboGift getComboGift() {
        return this.comboGift;
    }

    /**
     * Takes the users from the argument but the price from the stored comboGift, adding one unit
     * of that price. It does nothing when no combo gift is stored.
     */
    public void syncRoomGiftPrice(ComboGift comboGift) {
        if (this.comboGift != null){
            RoomManager.getInstance().addGiftValue(comboGift.getFromUser().getUserId(), comboGift.getToUser().getUserId(), this.comboGift.getGiftBean().getGiftPrice() * 1);
        }
    }
}
