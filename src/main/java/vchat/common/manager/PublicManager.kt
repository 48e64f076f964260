/*
 * Holds one video config item and an enabled flag, reached through a lazily created shared
 * instance; the two values are stored and read independently.
 */
package vchat.common.manager

import vchat.common.entity.response.ConfigInfo

class PublicManager {

    private var videoItem: ConfigInfo.VideoItemBean? = null
    private var isEnabled: Boolean = false


    fun setVideoItem(videoItem: ConfigInfo.VideoItemBean?) {
        this.videoItem = videoItem
    }

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    fun getVideoItem(): ConfigInfo.VideoItemBean? {
        return videoItem
    }

    fun getEnabled(): Boolean {
        return isEnabled
    }

    companion object {
        val instanceLazy: PublicManager by lazy(mode=LazyThreadSafetyMode.SYNCHRONIZED) {
            PublicManager()
        }
    }
}
