/*
 * Collects monitored IM log messages in memory, grouped by sender uid. Each added message updates
 * a per-user summary and that user's message list. It then posts a MonitorEvent on the default
 * EventBus so a screen can refresh. Both getters return the live collections, so readers see later
 * additions.
 */
package vchat.common.log.monitor;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import vchat.common.event.MonitorEvent;
import vchat.common.greendao.im.ImLogMonitorMessageBean;

public class MonitorDataManager {
    /**
     * Kept in insertion order with one entry per uid; the first message from a uid sets that
     * entry's name and tag.
     */
    ArrayList<UserData> users = new ArrayList<>();
    ConcurrentHashMap<Long, ArrayList<ImLogMonitorMessageBean>> logsByUid = new ConcurrentHashMap<>();

    public static final MonitorDataManager getInstance() {
        return HOLDER.instance;
    }

    private static final class HOLDER {
        private static final MonitorDataManager instance = new MonitorDataManager();
    }


    public ArrayList<UserData> getUsers() {
        return users;
    }

    /**
     * Returns null for a uid that has not sent a message.
     */
    public ArrayList<ImLogMonitorMessageBean> getLogs(long uid) {
        return logsByUid.get(uid);
    }

    public void addMessage(ImLogMonitorMessageBean messageBean) {
        boolean found = false;
        // Linear search by uid. For messages from uids 5, 7 and 5, users ends as [5 with count 2,
        // 7 with count 1].
        for (UserData userData : users) {
            if (userData.uid == messageBean.getUid()) {
                userData.count++;
                found = true;
                break;
            }
        }
        if (!found) {
            UserData userData = new UserData();
            userData.uid = messageBean.getUid();
            userData.userName = messageBean.getNickname();
            userData.tag = messageBean.getTag();
            userData.count = 1;
            users.add(userData);
        }
        if (!logsByUid.containsKey(messageBean.getUid())) {
            logsByUid.put(messageBean.getUid(), new ArrayList<ImLogMonitorMessageBean>());
        }
        ArrayList<ImLogMonitorMessageBean> list =
                logsByUid.get(messageBean.getUid());
        if (list != null) {
            list.add(messageBean);
        }
        //通知列表更新显示
        MonitorEvent event=new MonitorEvent();
        // The sender's uid is put into the event through setMonitorTime.
        event.setMonitorTime(messageBean.getUid());
        EventBus.getDefault().post(event);
    }

    class UserData {
        @SerializedName("uid")
        long uid;
        @SerializedName("user_name")
        String userName;
        @SerializedName("tag")
        String tag;
        @SerializedName("count")
        int count;
    }
}
