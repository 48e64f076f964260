/*
 * Inflates a frame holding an avatar image and loads the given user's thumbnail avatar into it.
 */
package vchat.common.voice.tab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.kevin.core.imageloader.FaceImageView
import vchat.common.R
import vchat.common.greendao.user.UserBase

class VoiceIcon : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.voice_icon_layout, this)
    }

    /**
     * A null user passes null to loadImage, since the ?. call yields null.
     */
    fun setUser(user: UserBase?) {
        findViewById<FaceImageView>(R.id.header).loadImage(user?.getThumbnailAvatar())
    }
}
