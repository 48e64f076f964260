/*
 * Decides when to ask the user to turn on notifications, and opens the system settings page if
 * they accept. onTabChanged drives it: its first call runs the check, later calls run a once-only
 * message-tab check for tab type 3, and checkForFaceVideo runs the check on demand with its own
 * title. Every path ends in showIfDisabled, which reads the notification state, logs an analytics
 * event, and shows a TipsDialog when notifications are off and an activity is available. The
 * dialog's OK button calls openNotificationSettings, which picks a settings intent by API level.
 */
package vchat.common.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.SPUtils
import com.kevin.core.app.AppManager
import com.kevin.core.app.KlCore
import com.kevin.core.utils.LogUtil
import vchat.common.R
import vchat.common.analytics.Analytics
import vchat.common.provider.ProviderFactory
import vchat.common.widget.dialog.DialogBtnListener
import vchat.common.widget.dialog.TipsDialog

class NotificationPermisChecker private constructor() {

    /**
     * Stays true until the first onTabChanged call, so the startup check runs once for the life of
     * the singleton.
     */
    private var firstTabPending = true

    /**
     *  首次启动的时候需要检查

     * 当Activity存在的时候, 弹窗提示
     */
    private fun showPermissionDialog() {
        showIfDisabled()
    }

    /**
     * 切换主页的tab的时候需要检查
     * <p>
     * 当没有消息的时候不提示 ==> {#hasUnreadMessages}
     * 已经检查过的时候不提示
     * 检查==>{#showIfDisabled}
     */
    private fun checkMessageTab() {
        val message = hasUnreadMessages()
        LogUtil.info("yaocheng", "message = $message")

        if (message) {
            // The flag lives in persisted preferences and is set before the dialog is shown, so
            // this check runs at most once across launches, even if notifications turn out to be
            // enabled.
            val checked: Boolean = SPUtils.getInstance().getBoolean("checkForMessageTabWhenSomeMessages", false)
            LogUtil.info("yaocheng", "checked = $checked")
            if (!checked) {
                SPUtils.getInstance().put("checkForMessageTabWhenSomeMessages", true)
                showIfDisabled()
            }
        }
    }

    /**
     * @param activity 当前Activity
     * @param title    需要显示的标题
     *                 <p>
     *                 检查过程
     */
    private fun showIfDisabled(activity: Activity? = AppManager.getInstance().topActivity, @StringRes title: Int = 0): Boolean {
        // Default arguments are evaluated on each call, so the default activity is whichever one
        // is on top at that moment.
        val context = KlCore.getApplicationContext()

        val enabled = areNotificationsEnabled(context)
        LogUtil.info("yaocheng", "doCheck $enabled " + (activity != null))
        // One event code is logged when notifications are enabled and the other when they are off,
        // on every check, whether or not a dialog follows.
        Analytics.instance.logEvent(if (enabled) "503" else "502")
        // Returns true only when a dialog was shown; if the activity is null, nothing is shown and
        // the result is false even when notifications are off.
        if (!enabled && activity != null) {
            LogUtil.info("yaocheng", activity.toString())
            showNotificationDialog(title, activity)

            return true
        }

        return false
    }

    /**
     * @return 当前通知，是否启用
     */
    private fun areNotificationsEnabled(context: Context): Boolean {
        try {

            return NotificationManagerCompat.from(context).areNotificationsEnabled()
        } catch (e: Exception) {
            // Any exception counts as disabled, so a failed lookup can still lead to the dialog.
            return false
        }

    }

    /**
     * 显示通知弹窗
     */
    private fun showNotificationDialog(@StringRes title: Int, activity: Activity) {
        LogUtil.info("yaocheng", "show dialog $title $activity")
        val builder: TipsDialog.TipsDialogBuilder = TipsDialog.builder()
        // A title of 0 means no custom title was passed, so the default turn_on_notification
        // string is used.
        builder.setTitle(activity.getString(if (title == 0) R.string.turn_on_notification else title))
        builder.setContent(KlCore.getApplicationContext().getString(R.string.turn_on_notification_tips))
        builder.setOkText(KlCore.getApplicationContext().getString(R.string.contacts_permiss_dialog_btn))
        builder.setShowCancel(true)
        builder.setCancelText(null)
        builder.setOkListener(object : DialogBtnListener<TipsDialog> {
            override fun onClick(dialog: TipsDialog, view: View?): Boolean {
                openNotificationSettings(activity)

                return false
            }
        })
        builder.build(activity).show()
    }

    /**
     * @return 当前存在消息
     */
    private fun hasUnreadMessages(): Boolean {
        return ProviderFactory.getInstance().getMessageQueryProvider().hasUnreadMessages()
    }

    /**
     * 跳转到系统设置 通知 页面
     *
     * @param context 当前android context
     */
    private fun openNotificationSettings(context: Context) {
        val sdk: Int = Build.VERSION.SDK_INT
        // API 26 and up take the first branch, API 21 to 25 take the second, and API 19 and 20
        // fall back to the app details page; below API 19 no intent is started.
        if (sdk >= Build.VERSION_CODES.O) {
            val intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.applicationInfo.uid)
            context.startActivity(intent)
        } else if (sdk in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.N_MR1) {
            val intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", context.applicationContext.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
            context.startActivity(intent)
        } else if (sdk >= Build.VERSION_CODES.KITKAT) {
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + context.applicationContext.packageName)
            context.startActivity(intent)
        }
    }

    fun checkForFaceVideo(@StringRes title: Int): Boolean {
        // Class.forName throws ClassNotFoundException if that class is absent; a null activity
        // from AppManager leads to no dialog and a false result.
        val activity = AppManager.getInstance().getActivityBelow(Class.forName("vchat.video.view.FaceVideoActivity"))

        return showIfDisabled(activity, title)
    }

    fun onTabChanged(tabType: Int, groupType: Int) {
        LogUtil.info("yaocheng", "tabChange $tabType $groupType $firstTabPending")

        // The first call runs the check whatever the tab is; groupType is only logged.
        if (firstTabPending) {
            showPermissionDialog()
            firstTabPending = false
        } else if (tabType == 3) {
            checkMessageTab()
        }
    }

    companion object {
        @JvmStatic
        val instance: NotificationPermisChecker by lazy(mode=LazyThreadSafetyMode.SYNCHRONIZED)  {
            NotificationPermisChecker()
        }
    }
}
