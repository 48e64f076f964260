/*
 * Builds the English one-line text shown for a group notification (create, add, invite-link join,
 * kick, dismiss, quit, rename, not-friend) from the operator and target members in its data.
 * buildGroupNtfText first sorts the target members into the operator, the current user (only
 * flagged, not named) and other names. It then picks a verb and object for the operation and joins
 * operator, verb, names and object in that order. With a TextView it sets the text itself, making
 * the operator and other names tappable, and returns ""; without one it returns the plain text.
 * The two name helpers return "You" or "you" for the current user, and those exact values steer
 * the branches.
 */
package vchat.faceme.message.utily;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.utils.BuildTypeUtil;
import com.kevin.core.utils.GsonUtil;
import com.kevin.core.utils.LogUtil;

import java.util.ArrayList;

import vchat.common.analytics.Analytics;
import vchat.common.entity.ChatContractBean;
import vchat.common.greendao.im.ImGroupNtfMessageBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.manager.UserManager;
import vchat.common.model.GroupChatMember;
import vchat.common.widget.CommonToast;

public class GroupInfoHelper {

    /**
     * Same as buildGroupNtfText with no listener: NotFriend name taps then do nothing, while taps
     * in other notifications still open the contact detail page.
     */
    public static String describeGroupNtf(ImGroupNtfMessageBean bean, TextView valueView) {
        return buildGroupNtfText(bean, valueView, null);
    }

    public static String buildGroupNtfText(ImGroupNtfMessageBean bean, TextView valueView,
                                           IGroupHelperListener listener) {
        try {
            StringBuilder msg = new StringBuilder();
            String operation = bean.getOperation();
            StringBuilder valueNames = new StringBuilder();
            ArrayList<String> arrayNames = new ArrayList<>();
            ArrayList<GroupChatMember> arrayMembers = new ArrayList<>();

            String operator = "";
            boolean includeOwner = false;
            GroupChatMember operatorMember = null;
            ImGroupNtfMessageBean.GroupNtfData data = bean.getGroupNtfData();

            // The operator, matched by id, is kept aside as operator text and span target; the
            // current user, whose display name is "you", only sets includeOwner; every other name
            // goes into valueNames and into arrayNames/arrayMembers, which stay index-aligned for
            // the span loop below. Example: targets [A, me, B] with operator C give valueNames "A,
            // B" and includeOwner true.
            if (data.targetMembers != null && data.targetMembers.size() > 0) {
                for (int i = 0, size = data.targetMembers.size(); i < size; i++) {
                    GroupChatMember targetUser = data.targetMembers.get(i);
                    String userName = getUserDisplayName(targetUser);
                    if (targetUser.getUserId() != data.operatorUserId) {
                        if (userName.equals("you")) {
                            includeOwner = true;
                        } else {
                            arrayNames.add(userName);
                            valueNames.append(userName);
                            // The separator is added after every target except the last in the
                            // list, so if the last target is the operator or the current user the
                            // string ends in ", ", which the next step trims.
                            if (!(i == data.targetMembers.size() - 1)) {
                                valueNames.append(", ");
                            }
                            arrayMembers.add(targetUser);
                        }
                    } else {
                        operatorMember = targetUser;
                        operator = userName;
                    }
                }
            }

            //避免末尾有逗号
            if (valueNames.length() > 0) {
                // Example: targets [A, me] leave "A, " here, trimmed to "A".
                if (valueNames.toString().endsWith(", ")) {
                    String str = valueNames.substring(0, valueNames.lastIndexOf(", "));
                    valueNames = new StringBuilder();
                    valueNames.append(str);
                }
            }

            String verb = "";
            String object = "";
            // For these operations the operator comes from data.operatorUser rather than the
            // targets, and operatorMember carries only its id, which is all the contact-page link
            // reads.
            if ("Create".equals(operation) || "Add".equals(operation) || "ShareEnter".equals(operation)) {
                operator = getOperatorName(data.operatorUser);
                operatorMember = new GroupChatMember(data.operatorUserId, "", "", "", "", 0, "");
                // operator is "You" only when getOperatorName matched the current user; with no
                // other names this is the current user creating the group or joining by
                // invitation, answered with a fixed sentence and no spans.
                if (operator.equals("You") && valueNames.length() == 0) {
                    if ("ShareEnter".equals(operation)) {
                        if (valueView != null) {
                            valueView.setText("You joined by this group's invitation");
                        }
                        return "You joined by this group's invitation";
                    }
                    if (valueView != null) {
                        valueView.setText("You create the group");
                    }
                    return "You create the group";
                } else {
                    if (valueNames.length() == 0 && !includeOwner && "ShareEnter".equals(operation)) {
                        verb = " joined by this group's invitation";
                        object = "";
                    } else {
                        // Example with operator C: includeOwner plus name A gives "C invited you
                        // and A to join the group", includeOwner alone gives "C invited you to
                        // join the group", and A alone gives "C invited A to join the group".
                        verb = includeOwner ? (valueNames.length() == 0 ? " invited you" : " invited you and ") : " invited ";
                        object = " to join the group";
                    }
                }
            } else if ("Kicked".equals(operation)) {
                // operator is still empty when the operator was not among the targets, so it is
                // taken from data.operatorUser instead.
                if (TextUtils.isEmpty(operator)) {
                    operator = getOperatorName(data.operatorUser);
                    operatorMember = new GroupChatMember(data.operatorUserId, "", "", "", "", 0, "");
                }
                // When the current user was kicked the result is a plain sentence without spans,
                // even when valueView is given.
                if (includeOwner) {
                    String value = "You were removed from the group by " + operator;
                    if (valueView != null) {
                        valueView.setText(value);
                    }
                    return value;
                }
                verb = " removed ";
                object = "";
            } else if ("Dismiss".equals(operation)) {
                if (TextUtils.isEmpty(operator)) {
                    operator = getOperatorName(data.operatorUser);
                    operatorMember = new GroupChatMember(data.operatorUserId, "", "", "", "", 0, "");
                }
                verb = " removed ";
                // With no other names this reads, e.g., "C removed you".
                object = "you";
            } else if ("Quit".equals(operation)) {
                // Empty verb: the names follow the operator text directly, e.g. "A left" when the
                // operator is not among the targets.
                verb = "";
                object = " left";
            } else if ("Rename".equals(operation)) {
                if (TextUtils.isEmpty(operator)) {
                    operator = getOperatorName(data.operatorUser);
                    operatorMember = new GroupChatMember(data.operatorUserId, "", "", "", "", 0, "");
                }
                verb = " modified group name to ";
                // The new name is read from data.groupInfo; the operator span is skipped for
                // Rename below.
                object = data.groupInfo.getName();
            } else if ("NotFriend".equals(operation)) {
                verb = "";
                // The operator is cleared so the text starts with the names; the singular or
                // plural object is chosen by name count, e.g. "A isn't your friend, can't add to
                // group" versus "A, B aren't your friends, can't add to group".
                operator = "";
                if (arrayNames.size() > 1) {
                    object = " aren't your friends, can't add to group";
                } else {
                    object = " isn't your friend, can't add to group";
                }
            }

            // This part order is what the span offsets below assume: names start at
            // operator.length() + verb.length().
            msg.append(operator).append(verb).append(valueNames).append(object);
            if (valueView != null) {
                SpannableString spannable = new SpannableString(msg.toString());
                // The operator gets a span unless it is empty, is the current user ("You"), or the
                // operation is Rename.
                if (!TextUtils.isEmpty(operator) && !operator.equals("You") && !"Rename".equals(operation)) {
                    applyMemberSpan(spannable, 0, operator.length(), operatorMember, listener, null);
                }
                if (arrayNames.size() > 0) {
                    // Each step adds the name length, plus 2 for ", " except after the last name.
                    // Example: operator "C" and verb " invited " (9 chars) put A at [10,11) and B
                    // at [13,14).
                    int index = operator.length() + verb.length();
                    int i = 0;
                    for (String name : arrayNames) {
                        if (!name.equals("you")) {
                            // operation is passed so that NotFriend taps reach the listener
                            // instead of the contact page.
                            applyMemberSpan(spannable, index, index + name.length(), arrayMembers.get(i), listener, operation);
                        }
                        index += name.length();
                        if (!(i == (arrayNames.size() - 1))) {
                            index += 2;
                        }
                        i++;
                    }
                }
                valueView.setText(spannable);
                // "" here because the text is already on the view; callers that need the string
                // must pass a null view.
                return "";
            } else {
                return msg.toString();
            }
        } catch (Exception e) {
            // Any exception, such as a null field in the data, is reported with the bean
            // serialized as JSON; debug builds also show a toast, and the method falls through to
            // return "".
            String errData = "GroupInfoHelper error => data :" + GsonUtil.toJson(bean);
            RuntimeException runtimeException = new RuntimeException(errData);
            Analytics.getInstance().reportException(runtimeException);
            if (BuildTypeUtil.isDebug()) {
                CommonToast.show("这个群有崩溃，请立即给开发查看");
            }
        }
        return "";
    }

    /**
     * Colors the range [start, end) and makes it clickable without an underline. A tap opens the
     * contact detail page for member's id for any operation except NotFriend (null included);
     * NotFriend taps pass member to the listener.
     */
    private static void applyMemberSpan(SpannableString ss, int start, int end, final GroupChatMember member,
                                        final IGroupHelperListener listener, final String operation) {
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // NotFriend clicks go to the listener; the listener is called only when member
                // and listener are non-null.
                if (TextUtils.isEmpty(operation) || !"NotFriend".equals(operation)) {
                    // member must be non-null on this path; for operator spans it may hold only a
                    // user id.
                    Postcard postcard = ARouter.getInstance().build("/contacts/detail");
                    postcard.withLong("user_id", member.getUserId());
                    postcard.navigation();
                } else {
                    if (member != null && listener != null) {
                        LogUtil.info("kevin_clickspan", "点击了:" + member.getShowRemarkName());
                        listener.onMemberClick(member);
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Only the default underline is dropped; the color comes from the separate
                // ForegroundColorSpan added below.
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#6656F5")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Capitalized "You" for the current user, matched by id; buildGroupNtfText compares against
     * this exact value to detect the self-created case and to skip the operator span.
     */
    public static String getOperatorName(ChatContractBean bean) {
        if (UserManager.getInstance().getUserInfo().userId == bean.user_id) {
            return "You";
        } else {
            return bean.getShowRemarkName();
        }
    }

    /**
     * Lowercase "you" for the current user; buildGroupNtfText's includeOwner test depends on this
     * exact value.
     */
    public static String getUserDisplayName(UserBase bean) {
        if (UserManager.getInstance().getUserInfo().userId == bean.getUserId()) {
            return "you";
        } else {
            return bean.getShowRemarkName();
        }
    }

    /**
     * True only for an Add notification whose target members include the current user's id; other
     * content types, other operations, null data or an empty target list give false.
     */
    public static boolean isCurrentUserAdded(DisplayMessage message) {
        if (message.getContent() instanceof ImGroupNtfMessageBean) {
            ImGroupNtfMessageBean bean = (ImGroupNtfMessageBean) message.getContent();
            if ("Add".equals(bean.getOperation())) {
                long userId = UserManager.getInstance().getUserInfo().userId;

                ImGroupNtfMessageBean.GroupNtfData data = bean.getGroupNtfData();
                if (data != null && data.targetMembers != null && data.targetMembers.size() > 0) {
                    for (int i = 0, size = data.targetMembers.size(); i < size; i++) {
                        if (userId == data.targetMembers.get(i).getUserId())
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Receives taps on member names in NotFriend notifications.
     */
    public interface IGroupHelperListener {
        void onMemberClick(GroupChatMember member);
    }
}
