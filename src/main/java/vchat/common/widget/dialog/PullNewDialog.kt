/*
 * Blocking dialog that shows one image and hands the go button's click to the caller's listener.
 * It cannot be cancelled by back or by tapping outside; only the close icon dismisses it. The
 * companion builds a per-user preference key.
 */
package vchat.common.widget.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import kotlin.random.Random

import vchat.common.R
import vchat.common.greendao.user.User
import vchat.common.manager.UserManager

class PullNewDialog(
        context: Activity,
        resId: Int,
        callee: User?,
        listener: View.OnClickListener
) : BaseDialog(context){

    val listener: View.OnClickListener

    init {
        this.listener = listener
        setContentView(R.layout.dialog_pull_new)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.iv_beauty).setImageResource(resId)
        // Forwards the click without dismissing; closing the dialog after a tap is left to the
        // listener.
        findViewById<TextView>(R.id.tv_go).setOnClickListener { v -> this.listener.onClick(v) }
    }

    companion object{
        fun getKeyShowFirst(): String {
            val userInfo = UserManager.getInstance().userInfo
            // For user id 42 this gives "pullnew_show42". With no user, the fixed seed makes
            // Random(1) return the same number on every call, so that key stays stable.
            return "pullnew_show" + if (userInfo == null) {
                Random(1).nextInt(100)
            } else {
                userInfo.userId
            }
        }
    }
}
