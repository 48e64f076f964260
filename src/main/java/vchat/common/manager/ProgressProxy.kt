/*
 * Wraps an IProgress and forwards a value only when it is higher than the last forwarded value,
 * starting from 0.
 */
package vchat.common.manager

internal class ProgressProxy(private val progress: UploadManager.IProgress) : UploadManager.IProgress {

    private var lastProgress = 0F

    override fun onProgress(value: Float) {
        if (value > lastProgress) {
            lastProgress = value
            progress.onProgress(value)
        }
    }
}
