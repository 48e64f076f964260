/*
 * Debug panel screen built on ForegroundActivity, which takes its layout from getLayoutResId.
 * initData finds the panel's views, shows the current user's ids, and attaches a click action to
 * each button. These actions open a contact's detail page by a typed user id, open the live show
 * list, show AppLovin's mediation debugger, request permissions and then open the web gallery
 * picker, show or clear an in-memory log list from DebugData, and open the monitor log screen.
 * Results from the picker come back through onActivityResult under request code 10004 and are
 * written to the verbose log.
 */
package vchat.account.login.view.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.applovin.sdk.AppLovinSdk;
import com.innotech.deercommon.ui.FaceToolbar;
import com.kevin.core.utils.LogUtil;

import java.util.List;

import vchat.account.R;
import vchat.common.debug.DebugData;
import vchat.common.helper.PermissionHelper;
import vchat.common.log.monitor.MonitorLogActivity;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.picker.WebGalleryPickerActivity;

public class DebugPannelActivity extends ForegroundActivity {
    /**
     * 日志按钮
     */
    Button matchLogButton;

    /**
     * 日志面板
     */
    RelativeLayout logLayout;

    /**
     * 用户 id 编辑框
     */
    EditText userIdEdit;

    /**
     * 用户详情按钮
     */
    Button userDetailButton;

    /**
     * 用户会话按钮
     */
    Button userConversationButton;

    /**
     * 关闭房间按钮
     */
    Button closeRoomButton;

    /**
     * 加入房间按钮
     */
    Button joinRoomButton;

    /**
     * Button found in initData under the id match_videoplay.
     */
    Button matchVideoPlayButton;

    /**
     * 日志面板返回按钮
     */
    Button logBackButton;

    /**
     * 日志面板清理按钮
     */
    Button logClearButton;


    /**
     * 打开监控日志
     */
    Button applyJoinButton;

    /**
     * 日志列表
     */
    RecyclerView logList;

    /**
     * Toolbar whose title text is set in initData.
     */
    FaceToolbar toolbar;

    //当前用户信息
    TextView myInfoText;

    @Override
    protected int getLayoutResId() {
        // Every id looked up in initData must exist in this layout; findViewById would otherwise
        // return null and the following setOnClickListener call would throw NullPointerException.
        return R.layout.activity_debugpannel;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        //先初始化视图
        userIdEdit = findViewById(R.id.user_id_et);
        userDetailButton = findViewById(R.id.user_detail_btn);
        myInfoText = findViewById(R.id.my_info);
        userConversationButton = findViewById(R.id.user_conversation_btn);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleText("调试面板");
        closeRoomButton = findViewById(R.id.close_room);
        EditText roomIdField = findViewById(R.id.room_id_et);
        joinRoomButton = findViewById(R.id.join_room);

        matchLogButton = findViewById(R.id.match_log);
        logBackButton = findViewById(R.id.log_back);
        logClearButton = findViewById(R.id.log_clear);
        logLayout = findViewById(R.id.log_layout);
        logList = findViewById(R.id.log_list);
        applyJoinButton = findViewById(R.id.apply_join);
        matchVideoPlayButton = findViewById(R.id.match_videoplay);
        // Both ids come from the user info held by UserManager at the time the screen opens. The
        // text does not change later in this screen.
        long myUserId = UserManager.getInstance().getUserInfo().userId;
        String ryId = UserManager.getInstance().getUserInfo().ryId;

        // For example, userId 12345 produces four lines: the userId label, 12345, the ryId label,
        // then the ryId value. A null ryId prints as "null" through string concatenation.
        myInfoText.setText("我的userId：\n" + myUserId + "\n我的融云Id：\n" + ryId);

        userDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userId = userIdEdit.getText().toString();

                // An empty field does nothing. For example, typing 1001 navigates with a long
                // extra "user_id" = 1001.
                if (!TextUtils.isEmpty(userId)) {
                    // A non-empty value that isn't a number makes parseLong throw
                    // NumberFormatException, and the tap is then ignored.
                    long id;
                    try {
                        id = Long.parseLong(userId);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The page registered at this ARouter path must read "user_id" as a long.
                    Postcard postcard = ARouter.getInstance()
                            .build("/contacts/detail");
                    postcard.withLong("user_id", id);
                    postcard.navigation(DebugPannelActivity.this);
                }
            }
        });

        userConversationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userId = userIdEdit.getText().toString();

                if (!TextUtils.isEmpty(userId)) {
                }
            }
        });


        joinRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the live show list route with no extras.
                ARouter.getInstance()
                        .build("/video/live_show_list")
                        .navigation(DebugPannelActivity.this);
            }
        });

        findViewById(R.id.get_aaid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The get_aaid button opens the AppLovin mediation debugger for this activity.
                AppLovinSdk.getInstance(DebugPannelActivity.this).showMediationDebugger();
            }
        });

        // The two fields are read when the button is tapped, not here, so any edits made before
        // tapping are used.
        EditText resTypeEt = findViewById(R.id.res_type);
        EditText fromTypeEt = findViewById(R.id.from_type);
        findViewById(R.id.open_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must hold integers; an empty or non-numeric entry makes the tap
                // return before the permission request runs.
                final int resType;
                final int fromType;
                try {
                    resType = Integer.parseInt(resTypeEt.getText().toString());
                    fromType = Integer.parseInt(fromTypeEt.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // A new helper is created for each tap. Its listeners are set before request so
                // that the result callback reaches them. If permission is refused, nothing
                // happens.
                PermissionHelper helper = new PermissionHelper(DebugPannelActivity.this);
                helper.setSuccessListener(permissionGroup -> {
                    openGalleryPicker(resType, fromType, permissionGroup);
                });
                helper.setFailListener((permissionGroup, message, type) -> {

                });
                // Requests the camera, storage and microphone permission groups together.
                helper.request(
                        "android.permission-group.CAMERA",
                        "android.permission-group.STORAGE",
                        "android.permission-group.MICROPHONE");
            }

            // The permission group from the grant callback isn't used; only the two type values go
            // to the picker.
            private void openGalleryPicker(int resType, int fromType, String permissionGroup) {
                Intent intent = new Intent(DebugPannelActivity.this, WebGalleryPickerActivity.class);
                intent.putExtra("res_type", resType);
                intent.putExtra("from_type", fromType);
                // The request code 10004 must match the check in onActivityResult, or the picker
                // result is ignored.
                startActivityForResult(intent, 10004);
            }
        });

        matchLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the panel first, then rebuilds the list from the current DebugData logs.
                logLayout.setVisibility(View.VISIBLE);

                refreshLogList();
            }
        });

        logBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logLayout.setVisibility(View.GONE);
            }
        });

        logClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the list returned by DebugData's getLogs in place and hides the panel.
                // The next tap on the log button builds a new adapter from whatever getLogs
                // returns then.
                DebugData.getInstance().getLogs().clear();
                logLayout.setVisibility(View.GONE);
            }
        });

        matchVideoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        closeRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The method reference fits View.OnClickListener because openMonitorLog takes a single
        // View.
        applyJoinButton.setOnClickListener(this::openMonitorLog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with the picker's request code 10004 is parsed. Its toString
        // form is logged under the tag "debug_photo".
        if (resultCode == Activity.RESULT_OK && requestCode == 10004) {
            Object result = WebGalleryPickerActivity.Companion.parseResult(data);

            LogUtil.verbose("debug_photo", result.toString());
        }
    }

    /**
     * Each call makes a new adapter and a new vertical layout manager. The adapter keeps a
     * reference to the log list, not a copy.
     */
    private void refreshLogList() {
        List<String> data = DebugData.getInstance().getLogs();
        LogAdapter adapter = new LogAdapter(data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        logList.setLayoutManager(layoutManager);
        logList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Inner, non-static adapter. Each row shows one log string, matched to its list position.
     */
    class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {
        List<String> logs;

        public LogAdapter(List<String> logs) {
            this.logs = logs;
        }

        @Override
        public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {
            String logItem = logs.get(position);
            holder.contentText.setText(logItem);
        }

        @NonNull
        @Override
        public LogViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the row view to the list itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_debuglog, viewGroup, false);
            return new LogViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count is the live list size. If the list changes while it is shown, the adapter
            // must be notified so that positions match.
            return logs.size();
        }

        class LogViewHolder extends RecyclerView.ViewHolder {
            TextView contentText;

            public LogViewHolder(@NonNull View itemView) {
                super(itemView);
                // The item_debuglog layout must contain a TextView with the id log_content.
                contentText = itemView.findViewById(R.id.log_content);
            }
        }
    }


    /**
     * The view parameter is not read; it exists only so this method fits the click listener
     * signature.
     */
    private void openMonitorLog(View view) {
        Intent intent = new Intent(DebugPannelActivity.this, MonitorLogActivity.class);
        startActivity(intent);
    }
}
