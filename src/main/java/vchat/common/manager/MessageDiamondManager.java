/*
 * Decides how a chat message may be paid for, and shows a dialog when the user is short of
 * diamonds. showInsufficientDialog reads a per-user first-sent flag, then sets it. The flag is
 * kept in preferences named after the current user id, and it picks one of two dialog layouts. The
 * recharge button in both layouts opens the recharge page tagged with the caller's from value. The
 * two wrappers pass fromType 1 and a callback that logs an analytics event on cancel. The other
 * static checks read a ChargeInfo snapshot from the caller, and a separate per-user flag records
 * that a free message was used.
 */
package vchat.common.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.app.KlCore;

import vchat.common.R;
import vchat.common.analytics.Analytics;
import vchat.common.entity.ChargeInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.widget.dialog.DialogBtnListener;
import vchat.common.widget.dialog.VerticalTipsDialog;

/**
 * 钻石管理器
 */
public class MessageDiamondManager {
    /**
     * Dialog text comes from the id string resource and callBack may be null. The user comes from
     * UserManager, which replaces a missing stored user with an empty one, so userInfo is not null
     * here.
     */
    public static void showInsufficientDialog(Context context, @StringRes int id, String from, int fromType, ICallInsufficientCallBack callBack) {
        //如果钻石不够
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        // Starts true, so any fromType other than 0 or 1 always gets the two-button layout.
        boolean firstSent = true;
        // fromType: 0 普通消息, 1 通话
        if (fromType == 0) {
            // SPUtils.getBoolean defaults to false, so the first call for each user reads false
            // and the flag is set right after. For example, the first chat shortfall shows the
            // one-button layout and every later one shows the two-button layout.
            firstSent = SPUtils.getInstance(String.valueOf(userInfo.userId)).getBoolean("KEY_NORMAL_MSG_FIRST_SENT");
            SPUtils.getInstance(String.valueOf(userInfo.userId)).put("KEY_NORMAL_MSG_FIRST_SENT", true);
        } else if (fromType == 1) {
            // Same read-then-set as above, under its own key, so this type counts its first time
            // apart from fromType 0.
            firstSent = SPUtils.getInstance(String.valueOf(userInfo.userId)).getBoolean("KEY_CALL_MSG_FIRST_SENT");
            SPUtils.getInstance(String.valueOf(userInfo.userId)).put("KEY_CALL_MSG_FIRST_SENT", true);
        }


        // A flag that was already set adds a second button, which leads to the game center or the
        // lottery.
        if (firstSent) {
            // The cancel label depends on whether the config has a game-center URL. The cancel
            // listener below makes the same test, so the label and the destination match.
            String galText = TextUtils.isEmpty(ConfigManager.getInstance().getConfigInfo().h5.gameCenter)
                    ? KlCore.getAppContext().getString(R.string.play_luckdraw_getmore)
                    : KlCore.getAppContext().getString(R.string.play_games_get_more);
            VerticalTipsDialog.TipsDialogBuilder builder = VerticalTipsDialog.builder();
            builder.titleRes(R.string.insufficient);
            builder.showButtons(false);
            builder.contentRes(id);
            builder.showButtons(true);
            builder.okTextRes(R.string.charge);
            builder.okBackground(R.drawable.common_shape_bg_dialog_right);
            builder.cancelBackground(R.drawable.common_shape_bg_dialog_left);
            builder.okTextColor(Color.WHITE);
            builder.okTextSize(16);
            builder.cancelTextColor(-179959);
            builder.cancelTextSize(16);
            builder.cancelText(galText);
            builder.showCloseIcon(true);
            builder.okListener(new DialogBtnListener<VerticalTipsDialog>() {
                @Override
                public boolean onClick(@NonNull VerticalTipsDialog dialog, View view) {
                    // from is joined into the query as given, so a null from yields from=null.
                    LocalH5Provider.getInstance().openRecharge(context, "", "?from="
                            + from);
                    if (callBack != null) {
                        callBack.onConfirm();
                    }
                    return false;
                }
            });
            builder.cancelListener(new DialogBtnListener<VerticalTipsDialog>() {
                @Override
                public boolean onClick(@NonNull VerticalTipsDialog dialog, View view) {

                    // The callback fires before the game or lottery page opens.
                    if (callBack != null) {
                        callBack.onCancel();
                    }

                    if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfigInfo().h5.gameCenter)) {
                        LocalH5Provider.getInstance().openGameCenter(context, "", "103");
                    } else {
                        LocalH5Provider.getInstance().openLottery(context, "", "103");
                    }

                    return false;
                }
            });
            builder.closeListener(new DialogBtnListener<VerticalTipsDialog>() {
                @Override
                public boolean onClick(@NonNull VerticalTipsDialog dialog, View view) {
                    return false;
                }
            });
            builder.build(context).show();
        } else {
            // First-shortfall path: only the recharge button is shown, and the cancel label is
            // emptied.
            VerticalTipsDialog.TipsDialogBuilder builder = VerticalTipsDialog.builder();
            builder.titleRes(R.string.insufficient);
            builder.contentRes(id);
            builder.showButtons(true);
            builder.okTextRes(R.string.charge);
            builder.okBackground(R.drawable.common_shape_bg_dialog_right);
            builder.okTextColor(Color.WHITE);
            builder.okTextSize(16);
            builder.cancelText("");
            builder.showCloseIcon(true);
            builder.okListener(new DialogBtnListener<VerticalTipsDialog>() {
                @Override
                public boolean onClick(@NonNull VerticalTipsDialog dialog, View view) {
                    LocalH5Provider.getInstance().openRecharge(context, "", "?from="
                            + from);
                    if (callBack != null) {
                        callBack.onConfirm();
                    }
                    return false;
                }
            });
            builder.closeListener(new DialogBtnListener<VerticalTipsDialog>() {
                @Override
                public boolean onClick(@NonNull VerticalTipsDialog dialog, View view) {
                    return false;
                }
            });
            builder.build(context).show();

        }

    }

    /**
     * Call variant: its cancel logs event "303" and its confirm does nothing extra.
     */
    public static void showCallInsufficientDialog(Context context, @StringRes int id, String from) {
        showInsufficientDialog(context, id, from, 1, new ICallInsufficientCallBack() {

            @Override
            public void onCancel() {
                Analytics.getInstance().logEvent("303");
            }

            @Override
            public void onConfirm() {

            }
        });
    }

    /**
     * Passes the same fromType 1 as the call variant, so both read and set
     * KEY_CALL_MSG_FIRST_SENT; its cancel logs event "302".
     */
    public static void showChatInsufficientDialog(Context context, @StringRes int id, String from) {
        showInsufficientDialog(context, id, from, 1, new ICallInsufficientCallBack() {

            @Override
            public void onCancel() {
                Analytics.getInstance().logEvent("302");
            }

            @Override
            public void onConfirm() {

            }
        });
    }

    /**
     * Reads the per-user flag written by markFreeMessageUsed, and is false until that has run.
     */
    public static boolean isFreeMessageEnabled() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return SPUtils.getInstance(String.valueOf(userInfo.userId)).getBoolean("KEY_FREE_MESSAGE", false);
    }

    /**
     * A null chargeInfo counts as not enough. The test is >=, so 50 diamonds against amount 50
     * passes.
     */
    public static boolean hasEnoughDiamond(Context context, long amount, ChargeInfo chargeInfo) {
        if (chargeInfo == null) {
            return false;
        }
        return chargeInfo.getDiamond() >= amount;

    }

    /**
     * 获取聊天扣费类型
     */
    public static int getMessageChargeType(Context context, ChargeInfo info) {
        // Returns 0 with no info. Returns 1 when the message can go through: VIP, any free message
        // left, or diamonds at least the per-message charge. Otherwise it returns 2; for example,
        // 3 diamonds, a charge of 5 and no free messages gives 2.
        if (info == null) {
            return 0;
        }

        if (info.isVip()) {
            return 1;
        }

        if (info.getFreeMessageCount() > 0) {
            return 1;
        }

        if (info.getDiamond() >= info.getNormal_message_charge_num()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 检查是否可使用免费消息
     */
    public static boolean canUseFreeMessage(ChargeInfo chargeInfo) {
        if (chargeInfo == null) return false;
        if (chargeInfo.isVip()) return false;
        // Free messages apply only when diamonds fall short of the per-message charge, so a user
        // who can pay spends diamonds first; VIP users never use them.
        if (chargeInfo.getDiamond() < chargeInfo.getNormal_message_charge_num() && chargeInfo.getFreeMessageCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets the per-user flag that isFreeMessageEnabled reads; nothing in this class clears it.
     */
    public static void markFreeMessageUsed() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        SPUtils.getInstance(String.valueOf(userInfo.userId)).put("KEY_FREE_MESSAGE", true);
    }

    /**
     * Button callbacks: onConfirm runs after the recharge page opens, and onCancel runs before the
     * game or lottery page opens.
     */
    public interface ICallInsufficientCallBack {
        void onConfirm();

        void onCancel();

    }
}
