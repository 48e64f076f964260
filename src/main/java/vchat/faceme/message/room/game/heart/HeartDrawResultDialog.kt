/*
 * Shows a draw result: the user's thumbnail avatar and a line built from their display name and
 * win amount, with the title in the app typeface from ConfigManager. showResult must be called to
 * fill these views, and the OK button dismisses the dialog.
 */
package vchat.faceme.message.room.game.heart

import android.content.Context
import android.widget.TextView
import com.kevin.core.imageloader.FaceImageView
import vchat.common.greendao.user.UserBase
import vchat.common.manager.ConfigManager
import vchat.common.widget.dialog.BaseDialog
import vchat.faceme.message.R

class HeartDrawResultDialog constructor(context: Context) : BaseDialog(context) {
    init {
        setContentView(R.layout.heart_draw_result_dialog)
        findViewById<TextView>(R.id.ok).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.title).typeface = ConfigManager.getInstance().typeface
    }
    fun showResult(user: UserBase, win: Int) {
        findViewById<FaceImageView>(R.id.face_image_view).loadImage(user.thumbnailAvatar)
        findViewById<TextView>(R.id.des).text = context.getString(R.string.heart_draw_result_dialog_win, user.showRemarkName, win)
    }
}
