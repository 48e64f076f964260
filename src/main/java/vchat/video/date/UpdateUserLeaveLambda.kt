/*
 * Wraps a call that tells the view the given user has left.
 */
package vchat.video.date

import vchat.common.greendao.user.UserBase

private class UpdateUserLeaveLambda(
    private val view: VideoDateContract.View,
    private val base: UserBase
) {
    suspend operator fun invoke() {
        view.onUserLeave(base)
    }
}
