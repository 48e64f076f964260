/*
 * Shows an in-call prompt with the diamond balance and the call charge, plus a continue and a
 * close action. The constructor inflates the layout and finds the views once; bind then fills them
 * and wires both buttons, and each button runs its callback before dismissing.
 */
package vchat.video.v2

import android.content.Context
import android.view.View
import android.widget.TextView
import com.kevin.core.app.KlCore
import com.kevin.core.imageloader.FaceImageView
import vchat.common.R
import vchat.common.greendao.user.UserBase
import vchat.common.widget.dialog.BaseDialog

/**
 * 通话中收费弹框
 */
class FaceVideo2CallChargeDialog(context: Context) : BaseDialog(context) {

    /**
     * Each view is nullable, so an id missing from the layout leaves it null and bind skips it.
     */
    private val avatar: FaceImageView?
    private val title: TextView?
    private val content: TextView?

    private val continueButton: View?
    private val closeButton: View?

    init {
        setContentView(R.layout.dialog_videocallcharge)
        setCanceledOnTouchOutside(false)
        // With the line above, neither the back key nor an outside tap closes the dialog, so it
        // ends only through the two buttons.
        setCancelable(false)
        avatar = findViewById(R.id.user_avatar)
        title = findViewById(R.id.dialog_title)
        content = findViewById(R.id.content)
        continueButton = findViewById(R.id.continue_btn)
        closeButton = findViewById(R.id.iv_close)
    }

    /**
     * 绑定数据
     */
    fun bind(
        user: UserBase,
        cost: Long,
        leftDiamond: Long,
        onContinue: () -> Unit,
        onClose: () -> Unit,
    ) {
        avatar?.apply {
            asCircle()
            placeholder(R.drawable.default_avatar)
            load(user.getThumbnailAvatar())
        }
        title?.text = KlCore.getAppContext().getString(R.string.you_have_diamonds, leftDiamond)
        content?.text = KlCore.getAppContext().getString(R.string.privat_call_charge, cost)
        continueButton?.setOnClickListener {
            onContinue()
            dismiss()
        }
        closeButton?.setOnClickListener {
            onClose()
            dismiss()
        }
    }
}
