/*
 * Shows monitored log messages in one RecyclerView that has two modes: a three-column grid of
 * users with message counts, and the log lines of one chosen user. Tapping a user switches to that
 * user's logs, and the return button switches back. The showingUsers flag records which mode is
 * live. MonitorEvent posts refresh the list on screen and scroll it to its end.
 */
package vchat.common.log.monitor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.R;
import vchat.common.event.MonitorEvent;
import vchat.common.greendao.im.ImLogMonitorMessageBean;
import vchat.common.mvp.ForegroundActivity;

public class MonitorLogActivity extends ForegroundActivity {
    AppCompatButton returnButton;
    AppCompatTextView currentUserAttr;
    RecyclerView logList;
    long uid = 0;
    String nickname = "", tag;
    UserListAdapter userListAdapter = null;
    LogListAdapter logListAdapter = null;
    /**
     * Selects which adapter onEvent refreshes; it starts true because onCreate shows the user
     * list.
     */
    boolean showingUsers = true;

    /**
     * Goes back to user mode, resetting the flag so later events refresh the user adapter, and
     * restores the header text.
     */
    private void onReturnClick(View v) {
        showingUsers = true;
        currentUserAttr.setText("用户列表");
        returnButton.setVisibility(View.GONE);
        showUsers();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_logmonitor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件订阅者
        EventBus.getDefault().register(this);

        returnButton = findViewById(R.id.return_userlist);
        currentUserAttr = findViewById(R.id.current_user_attr);
        logList = findViewById(R.id.log_list);
        //事件监听
        returnButton.setOnClickListener((View v) -> {
            onReturnClick(v);
        });
        //初始化列表
        showUsers();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so events reach the activity only between its
        // creation and destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收监控消息，刷新当前显示的列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MonitorEvent messageEvent) {
        if (messageEvent == null) return;
        //接收到消息，判断一下当前是列表还是用户日志界面，然后刷新更新
        if (showingUsers) {
            // In user mode userListAdapter exists because onCreate called showUsers; the scroll
            // moves to the last entry of the manager's users list.
            ArrayList<MonitorDataManager.UserData> list = MonitorDataManager.getInstance().getUsers();
            userListAdapter.notifyDataSetChanged();
            if (list != null)
                logList.smoothScrollToPosition(list.size() - 1);
        } else {
            // Reads the logs of the user on screen; the list may still be null if that user has none.
            ArrayList<ImLogMonitorMessageBean> list = MonitorDataManager.getInstance().getLogs(uid);
            // logListAdapter exists here because showingUsers turns false only in onUserClick,
            // which also calls showLogs.
            logListAdapter.notifyDataSetChanged();
            if (list != null)
                logList.smoothScrollToPosition(list.size() - 1);
        }
    }

    private void showLogs(long uid) {
        if (logListAdapter == null) {
            logListAdapter = new LogListAdapter();
        }
        // If the user has no logs, the adapter is given an empty list.
        ArrayList<ImLogMonitorMessageBean> logs = MonitorDataManager.getInstance().getLogs(uid);
        if (logs != null)
            logListAdapter.setNewData(logs);
        else
            logListAdapter.setNewData(new ArrayList<>());

        // The layout manager is swapped on each switch, because log mode is one column while user
        // mode is a three-column grid.
        logList.setLayoutManager(new LinearLayoutManager(this));
        logList.setAdapter(logListAdapter);
    }

    private void showUsers() {
        // The adapter is created once and reused; each call rebinds it to the manager's current
        // users list.
        if (userListAdapter == null) {
            userListAdapter = new UserListAdapter();
        }
        logList.setLayoutManager(new GridLayoutManager(this, 3));
        ArrayList<MonitorDataManager.UserData> users = MonitorDataManager.getInstance().getUsers();
        userListAdapter.setNewData(users);
        logList.setAdapter(userListAdapter);
    }

    class UserListAdapter extends BaseQuickAdapter<MonitorDataManager.UserData, BaseViewHolder> {
        public UserListAdapter() {
            super(R.layout.item_loguserlist);
        }

        @Override
        protected void convert(BaseViewHolder helper, MonitorDataManager.UserData item) {
            TextView userAttr = helper.getView(R.id.user_attr);
            TextView msgCount = helper.getView(R.id.msg_count);

            // Each cell shows "UID:", the uid, a line break and the name, beside the count; the
            // click listener is reset on every bind, so a recycled cell opens the user it now
            // shows.
            userAttr.setText("UID:" + item.uid + "\n" + item.userName);
            msgCount.setText(String.valueOf(item.count));

            //事件监听
            helper.itemView.setOnClickListener((View v) -> {
                onUserClick(item, v);
            });
        }

        private void onUserClick(MonitorDataManager.UserData item, View v) {
            // Stores the chosen user's uid, name and tag before showLogs, so later events and the
            // header refer to this user.
            showingUsers = false;
            uid = item.uid;
            nickname = item.userName;
            tag = item.tag;
            returnButton.setVisibility(View.VISIBLE);
            currentUserAttr.setVisibility(View.VISIBLE);
            currentUserAttr.setText("UID:" + uid + " " + nickname);
            showLogs(uid);
        }
    }

    class LogListAdapter extends BaseQuickAdapter<ImLogMonitorMessageBean, BaseViewHolder> {
        public LogListAdapter() {
            super(R.layout.item_loglist);
        }

        @Override
        protected void convert(BaseViewHolder helper, ImLogMonitorMessageBean item) {
            AppCompatTextView logValue = helper.getView(R.id.log_value);
            // Each row shows only the message's value text.
            logValue.setText(item.getValue());
        }
    }
}
