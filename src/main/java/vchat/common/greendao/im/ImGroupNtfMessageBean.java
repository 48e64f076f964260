/*
 * Group notification message stored but not counted by the Rong IM library under the "GROUP_NTF"
 * tag. It carries five strings: operator id, operation name, a raw JSON data string, message and
 * extra. Both constructors turn data into a GroupNtfData through the group chat provider, which
 * resolves group info, target members and the operator. updateDbFromData hands the same data to
 * the provider so it can update group records according to the operation. Only the five strings
 * are encoded or parceled, and groupNtfData is rebuilt from data on every decode.
 */
package vchat.common.greendao.im;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.analytics.Analytics;
import vchat.common.entity.ChatContractBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.UserManager;
import vchat.common.model.GroupChatInfo;
import vchat.common.model.GroupChatMember;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.group_chat.IGroupChatProvider;

@Keep
@MessageTag(value = "GROUP_NTF", flag = MessageTag.ISPERSISTED)
public class ImGroupNtfMessageBean extends MessageContent {

    /**
     * Values of the operation field. updateDbFromData branches on Quit, Kicked and NotFriend;
     * other values take the target_members path.
     */
    public static final String GROUP_OPERATION_CREATE = "Create";
    public static final String GROUP_OPERATION_ADD = "Add";
    public static final String GROUP_OPERATION_KICKED = "Kicked";
    public static final String GROUP_OPERATION_QUIT = "Quit";
    public static final String GROUP_OPERATION_DISMISS = "Dismiss";
    public static final String GROUP_OPERATION_RENAME = "Rename";
    public static final String GROUP_OPERATION_BULLETIN = "Bulletin";
    public static final String ADD_GROUP = "ShareEnter";
    public static final String GROUP_OPERATION_DIRECT_ENTER = "DirectEnter";
    //需要在群ntf中展示，但不需要更新数据库
    public static final String GROUP_OPERATION_NOT_FRIEND = "NotFriend";
    private static final String TAG = "imGroupNtfBeam";
    private String operatorUserId;
    private String operation;
    /**
     * Raw JSON text holding operator_user_id, group_info and target_members; kept as a string so
     * encode and writeToParcel can pass it on unchanged.
     */
    private String data;
    private String message;
    private String extra;
    /**
     * Never serialized. It is derived from data in each constructor, and setData does not rebuild
     * it.
     */
    private GroupNtfData groupNtfData;

    /**
     * Parsed view of the data string; any field may be null when a key is absent or parsing fails.
     */
    public static class GroupNtfData {
        public GroupChatInfo<?>    groupInfo;
        public List<GroupChatMember> targetMembers;
        public ChatContractBean operatorUser;
        public Long             operatorUserId;

        /**
         * Never returns null. If group_info or target_members is missing, only operatorUserId may
         * be filled; otherwise operatorUser is too, when the operator is known. Any exception is
         * printed, and the partly filled object is returned.
         */
        public static GroupNtfData obtain(String data) {
            GroupNtfData ntfData = new GroupNtfData();
            try {
                IGroupChatProvider provide = ProviderFactory.getInstance().getGroupChatProvider();
                JSONObject         json    = new JSONObject(data);
                if (json.has("operator_user_id")) {
                    ntfData.operatorUserId = json.getLong("operator_user_id");
                }
                // parseGroupDetail needs both sections, so a payload missing either one yields
                // only operatorUserId.
                if (!json.has("group_info") || !json.has("target_members")) {
                    return ntfData;
                }

                // The nested JSON values are re-serialized to text because the provider parses
                // strings.
                Pair<GroupChatInfo<?>, List<GroupChatMember>> groupDetail = provide.parseGroupDetail(json.get("group_info").toString(), json
                        .get("target_members")
                        .toString());
                ntfData.targetMembers = groupDetail.getSecond();
                ntfData.groupInfo = groupDetail.getFirst();
                // Must run after groupInfo and targetMembers are set, since findOperator searches
                // both lists.
                ntfData.operatorUser = findOperator(ntfData);
                return ntfData;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ntfData;
        }

        /** The operator as the group's members, the notice's targets or the contacts store know them. */
        private static ChatContractBean findOperator(GroupNtfData ntfData) {
            if (ntfData.operatorUserId == null) {
                return null;
            }
            // Group members go in before targets, so when both lists hold the operator, the group
            // member entry is the one converted.
            List<GroupChatMember> known = new ArrayList<>();
            if (ntfData.groupInfo.getMembers() != null) {
                known.addAll(ntfData.groupInfo.getMembers());
            }
            if (ntfData.targetMembers != null) {
                known.addAll(ntfData.targetMembers);
            }
            for (GroupChatMember member : known) {
                if (member.getUserId() == ntfData.operatorUserId) {
                    return ChatContractBean.obain(member);
                }
            }
            // Falls back to the relation provider when neither list contains the operator, giving
            // null if that lookup finds nothing.
            UserBase user = ProviderFactory.getInstance().getRelationProvider().findUserBase(ntfData.operatorUserId);
            return user == null ? null : ChatContractBean.obain(user);
        }

        /**
         * True only when the signed-in user's id is among targetMembers; false when target_members
         * was missing or unparsed.
         */
        public boolean checkOperationHasMe() {
            if (targetMembers == null) {
                return false;
            }
            for (GroupChatMember member : targetMembers) {
                if (member.getUserId() == UserManager.getInstance().getUserInfo().userId) {
                    return true;
                }
            }
            return false;
        }

        public ArrayList<String> getAllRongYunIds() {
            // Target members' ids come first, then the group's members; a list is used, so a user
            // in both appears twice.
            ArrayList<String> rongyunId = new ArrayList<>();
            if (targetMembers != null) {
                for (GroupChatMember targetMember : targetMembers) {
                    rongyunId.add(targetMember.getRyId());
                }
            }
            if (groupInfo != null && groupInfo.getMembers() != null) {
                for (GroupChatMember member : groupInfo.getMembers()) {
                    rongyunId.add(member.getRyId());
                }
            }
            return rongyunId;
        }
    }

    public void setOperatorUserId(String operatorUserId) {
        this.operatorUserId = operatorUserId;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 群聊相关的通知
     * 包括 Create(创建群聊)/Add(添加成员)/Kicked(踢人)/Quit(主动退出)/Dismiss(群主解散群)/Rename(群名修改)/Bulletin(群公告)
     *
     * @param data notification data
     */
    public ImGroupNtfMessageBean(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("ImGroupNtfMessageBean", "UnsupportedEncodingException ", e);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString yields "" for missing keys, so after a successful parse these fields are
            // never null. Malformed JSON leaves them null.
            setOperatorUserId(jsonObject.optString("operatorUserId"));
            setOperation(jsonObject.optString("operation"));
            setData(jsonObject.optString("data"));
            setMessage(jsonObject.optString("message"));
            setExtra(jsonObject.optString("extra"));
            // Runs after setData so obtain parses this payload's data; obtain never returns null,
            // so groupNtfData is always set here unless the JSON above failed.
            this.groupNtfData = GroupNtfData.obtain(this.data);

            if (jsonObject.has("user")) {
                // The optional "user" object is read here only. The Parcel path does not carry it.
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
        } catch (JSONException e) {
            Log.e("ImGroupNtfMessageBean", "JSONException " + e.getMessage());
        }
    }

    public ImGroupNtfMessageBean(Parcel in) {
        // Reads in writeToParcel's order: operatorUserId, operation, data, message, extra.
        this.operatorUserId = ParcelUtils.readFromParcel(in);
        this.operation = ParcelUtils.readFromParcel(in);
        this.data = ParcelUtils.readFromParcel(in);
        this.message = ParcelUtils.readFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
        this.groupNtfData = GroupNtfData.obtain(this.data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.operatorUserId);
        ParcelUtils.writeToParcel(dest, this.operation);
        ParcelUtils.writeToParcel(dest, this.data);
        ParcelUtils.writeToParcel(dest, this.message);
        ParcelUtils.writeToParcel(dest, this.extra);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<ImGroupNtfMessageBean> CREATOR = new Creator<ImGroupNtfMessageBean>() {
        public ImGroupNtfMessageBean createFromParcel(Parcel source) {
            return new ImGroupNtfMessageBean(source);
        }

        public ImGroupNtfMessageBean[] newArray(int size) {
            return new ImGroupNtfMessageBean[size];
        }
    };

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Always written, though org.json drops a key whose value is null. data, message and
            // extra are skipped when empty, and the byte[] constructor turns those absent keys
            // back into "".
            jsonObject.put("operatorUserId", this.operatorUserId);
            jsonObject.put("operation", this.operation);
            if (!TextUtils.isEmpty(this.data)) {
                jsonObject.put("data", this.data);
            }
            if (!TextUtils.isEmpty(this.message)) {
                jsonObject.put("message", this.message);
            }
            if (!TextUtils.isEmpty(this.getExtra())) {
                jsonObject.put("extra", this.getExtra());
            }
        } catch (JSONException e) {
            Log.e("ImGroupNtfMessageBean", "JSONException " + e.getMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("ImGroupNtfMessageBean", "UnsupportedEncodingException ", e);
        }
        return null;
    }

    public String getOperatorUserId() {
        return operatorUserId;
    }

    public String getOperation() {
        return operation;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * For Quit and Kicked, only the removed user ids are passed and target_members is not. Other
     * operations pass target_members. Any parse failure is reported to Analytics together
     * with the raw data.
     */
    public void updateDbFromData(){
        // NotFriend notices are for display only and leave the stored group untouched.
        if(GROUP_OPERATION_NOT_FRIEND.equals(operation)){
            return;
        }
        IGroupChatProvider provide = ProviderFactory.getInstance().getGroupChatProvider();
        ArrayList<Long> userIds = new ArrayList<>();
        // For Quit and Kicked, the removed users' ids are collected from the targets parsed in the
        // constructor.
        if(GROUP_OPERATION_QUIT.equals(operation) || GROUP_OPERATION_KICKED.equals(operation)){//不需要更新「群成员」数据
            if(groupNtfData.targetMembers != null){
                for (GroupChatMember groupChatMember : groupNtfData.targetMembers) {
                    userIds.add(groupChatMember.getUserId());
                }
            }
        }
        try {
            JSONObject json = new JSONObject(data);
            // A non-empty id list sends group_info with those ids. Otherwise the target_members
            // JSON is sent, so a Quit notice without parsed targets takes this branch, and if
            // target_members is also missing, json.get throws and the failure is reported.
            if(userIds.size() != 0){
                provide.parseGroupWithMemberIds(json.get("group_info").toString(), null, userIds);
            }else{
                provide.parseGroupWithMemberIds(json.get("group_info").toString(), json.get("target_members").toString(), null);
            }
        } catch (Exception e) {
            // The raw data becomes the exception message, so the report shows the payload that
            // failed.
            Analytics.getInstance().reportException(new RuntimeException(data, e));
        }

    }

    public GroupNtfData getGroupNtfData() {
        return groupNtfData;
    }
}
