package vchat.video.date

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * State of the video date that outlives its screen: whether the own audio is on.
 */
class Storage private constructor() {
    private val selfAudio = MutableLiveData(false)

    val selfAudioStatus: LiveData<Boolean>
        get() = selfAudio

    /** Main thread only. */
    fun selfAudioStatusChanged(on: Boolean) {
        selfAudio.value = on
    }

    companion object {
        private val instance = Storage()

        @JvmStatic
        fun get(): Storage = instance
    }
}
