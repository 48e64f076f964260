/*
 * Shows popups and confirm dialogs for conversation list rows. A popup anchored to the row offers
 * delete, plus mark-read when the conversation has unread messages. Deletion normally goes through
 * a dialog whose warning text depends on whether the other party is a friend. Results reach the
 * caller only through `IConversationItemHandle`; nothing here deletes or marks data itself. All
 * members are static and keep no state.
 */
package vchat.faceme.message.utily;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.kevin.core.utils.DensityUtil;
import com.kevin.core.utils.LogUtil;

import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.im.bean.VisitorsConversation;
import vchat.common.widget.dialog.FaceCommonDialog;
import vchat.common.widget.popupwindow.AlphaPopupWindow;
import vchat.faceme.message.R;

/**
 * 会话列表项点击辅助
 * 点击显示popupwindow，然后对确认删除或稍后处理
 */
public class ConversationItemHandler {
    //显示删除会话提示框
    public static void showDeleteUserDialog(Context context, IConversationItemHandle itemHandle, UserBase base) {
        //判断是否为非好友 显示不同的删除文案
        if (isNotFriend(base)) {
            // Non-friends, including a null user, get the stranger warning. Otherwise both
            // branches build the same dialog, and OK calls `onDelete`.
            FaceCommonDialog.FaceDialogBuilder builder = FaceCommonDialog.builder();
            builder.setTitle(context.getString(R.string.message_delete_title));
            builder.setContent(context.getString(R.string.message_delete_stranger_warning));
            builder.setOkText(context.getString(R.string.dialog_ok));
            builder.setCancelText(context.getString(R.string.dialog_cancel));
            builder.setOkListener(new FaceCommonDialog.OnOkListener() {
                @Override
                public void onOk(FaceCommonDialog dialog, View okView) {
                    // The null check lets callers pass no handle. The dialog still shows, but
                    // confirming does nothing.
                    if (itemHandle != null)
                        itemHandle.onDelete();
                }
            });
            FaceCommonDialog dialog = builder.build(context);
            dialog.show();
        } else {
            FaceCommonDialog.FaceDialogBuilder builder = FaceCommonDialog.builder();
            builder.setTitle(context.getString(R.string.message_delete_title));
            builder.setContent(context.getString(R.string.message_delete_warning));
            builder.setOkText(context.getString(R.string.dialog_ok));
            builder.setCancelText(context.getString(R.string.dialog_cancel));
            builder.setOkListener(new FaceCommonDialog.OnOkListener() {
                @Override
                public void onOk(FaceCommonDialog dialog, View okView) {
                    if (itemHandle != null)
                        itemHandle.onDelete();
                }
            });
            FaceCommonDialog dialog = builder.build(context);
            dialog.show();
        }
    }

    /**
     * Same dialog as `showDeleteUserDialog`, but the stranger test comes from the conversation, so
     * a group chat always gets the ordinary warning.
     */
    public static void showDeleteConversationDialog(Context context, IConversationItemHandle itemHandle, DisplayConversation conversation) {
        //判断是否为非好友 显示不同的删除文案
        if (isStrangerConversation(conversation)) {
            FaceCommonDialog.FaceDialogBuilder builder = FaceCommonDialog.builder();
            builder.setTitle(context.getString(R.string.message_delete_title));
            builder.setContent(context.getString(R.string.message_delete_stranger_warning));
            builder.setOkText(context.getString(R.string.dialog_ok));
            builder.setCancelText(context.getString(R.string.dialog_cancel));
            builder.setOkListener(new FaceCommonDialog.OnOkListener() {
                @Override
                public void onOk(FaceCommonDialog dialog, View okView) {
                    if (itemHandle != null)
                        itemHandle.onDelete();
                }
            });
            FaceCommonDialog dialog = builder.build(context);
            dialog.show();
        } else {
            FaceCommonDialog.FaceDialogBuilder builder = FaceCommonDialog.builder();
            builder.setTitle(context.getString(R.string.message_delete_title));
            builder.setContent(context.getString(R.string.message_delete_warning));
            builder.setOkText(context.getString(R.string.dialog_ok));
            builder.setCancelText(context.getString(R.string.dialog_cancel));
            builder.setOkListener(new FaceCommonDialog.OnOkListener() {
                @Override
                public void onOk(FaceCommonDialog dialog, View okView) {
                    if (itemHandle != null)
                        itemHandle.onDelete();
                }
            });
            FaceCommonDialog dialog = builder.build(context);
            dialog.show();
        }
    }

    /**
     * A null user counts as not a friend and so gets the stranger warning.
     */
    public static boolean isNotFriend(UserBase base) {
        //好友关系判定
        return (base == null || !base.isOwnerFriend());
    }

    /**
     * Group conversations are never strangers. Any other type returns the inverse of its
     * conversation user's friend flag, so that user must be non-null.
     */
    public static boolean isStrangerConversation(DisplayConversation conversation) {
        if (conversation.getConversationType() != DisplayConversation.DisplayConversationType.GROUP)
            return !conversation.getConversationUser().isOwnerFriend();
        return false;
    }

    public static void showDeleteUserPopup(Context context, UserBase base, View parent,
                                           IConversationItemHandle handle) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_list_popup_delete, null);
        // `offX` centres the popup horizontally on the row. At density 3, 295dp is 885px, and a
        // 1080px row gives (1080-885)/2 = 97. If the row were narrower than the popup, `offX`
        // would be negative and shift it left.
        int width = DensityUtil.dp2px(context, 295f);
        int height = DensityUtil.dp2px(context, 50f);
        int offX = (parent.getWidth() - width) / 2;//正中
        LogUtil.info("jordanlee", "dialog width:" + width + " screen width:" + ScreenUtils.getScreenWidth() + " item width:" + parent.getWidth());
        // The -10dp vertical offset and the centring offset are passed to `AlphaPopupWindow`
        // together with the anchor gravity.
        AlphaPopupWindow popup = new AlphaPopupWindow(view, width, height, offX, -SizeUtils.dp2px(10f), Gravity.START);

        popup.show(parent, new AlphaPopupWindow.ClickListener() {
            @Override
            public void onItemClick(int which) {
                // Only index 0 (delete) is handled. The confirm dialog opens before the popup is
                // dismissed, and other indices leave the popup open.
                switch (which) {
                    case 0:
                        showDeleteUserDialog(context, handle, base);
                        popup.dismiss();
                        break;
                }
            }
        });
    }

    public static void showConversationPopup(Context context, DisplayConversation conversation, View parent,
                                             IConversationItemHandle handle) {
        // With zero unread messages, the 50dp single-entry delete layout is used. Otherwise the
        // 100dp `common_list_popup` layout adds a mark-read entry.
        if (conversation.getUnreadMessageCount() == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.common_list_popup_delete, null);
            int width = DensityUtil.dp2px(context, 295f);
            int height = DensityUtil.dp2px(context, 50f);
            int offX = (parent.getWidth() - width) / 2;//正中
            LogUtil.info("jordanlee", "dialog width:" + width + " screen width:" + ScreenUtils.getScreenWidth() + " item width:" + parent.getWidth());
            AlphaPopupWindow popup = new AlphaPopupWindow(view, width, height, offX, -SizeUtils.dp2px(10f), Gravity.START);

            popup.show(parent, new AlphaPopupWindow.ClickListener() {
                @Override
                public void onItemClick(int which) {
                    switch (which) {
                        case 0:
                            // Visitor conversations are deleted at once, with no confirmation.
                            // Every other conversation goes through the delete dialog.
                            if (conversation instanceof VisitorsConversation) {
                                if (handle != null)
                                    handle.onDelete();
                            } else
                                showDeleteConversationDialog(context, handle, conversation);
                            popup.dismiss();
                            break;
                    }
                }
            });
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.common_list_popup, null);
            int width = DensityUtil.dp2px(context, 295f);
            int height = DensityUtil.dp2px(context, 100f);
            int offX = (parent.getWidth() - width) / 2;//正中
            AlphaPopupWindow popup = new AlphaPopupWindow(view, width, height, offX, -SizeUtils.dp2px(10f), Gravity.START);

            popup.show(parent, new AlphaPopupWindow.ClickListener() {
                @Override
                public void onItemClick(int which) {
                    // Dismissing before the switch closes the popup for every index, including 1,
                    // which has no action of its own.
                    popup.dismiss();
                    switch (which) {
                        case 0:
                            showDeleteConversationDialog(context, handle, conversation);
                            popup.dismiss();
                            break;
                        case 1:
                            break;
                        case 2:
                            // Index 2 marks the conversation read. With a null handle the popup
                            // just closes.
                            if (handle != null)
                                handle.onMarkRead();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Callback contract. `onDelete` runs after a confirmed delete, or straight from the popup for
     * visitor conversations. `onMarkRead` comes only from the unread-conversation popup.
     */
    public interface IConversationItemHandle {
        void onDelete();

        void onMarkRead();
    }
}
