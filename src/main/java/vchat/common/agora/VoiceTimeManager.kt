package vchat.common.agora

/**
 * The voice-room time countdowns the voice tab shows: how long is left of a timed voice event and
 * the animation and page that go with it.
 */
class VoiceTimeManager {

    /**
     * One countdown of [remaining] ms, counted from when it was made; [update] brings the time left
     * up to now.
     */
    class TimeObj(val svgaUrl: String, val scheme: String, private var remaining: Long) {
        private var stamp = System.currentTimeMillis()

        fun update() {
            val now = System.currentTimeMillis()
            remaining = Math.max(0L, remaining - (now - stamp))
            stamp = now
        }

        fun remainingTime(): Long = remaining

        fun isCounting(): Boolean = remaining > 0
    }
}
