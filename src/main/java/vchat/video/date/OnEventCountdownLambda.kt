package vchat.video.date

import kotlinx.coroutines.CoroutineScope
import vchat.video.dialog.VideoDateCountDialog

internal class OnEventCountdownLambda(
    private val dialog: VideoDateCountDialog
) : suspend (CoroutineScope) -> Unit {

    /**
     * Closes the countdown dialog when the countdown event arrives.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        dialog.dismiss()
    }
}
