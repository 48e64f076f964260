/*
 * Uploads the background file through UploadManager, streams rising whole-number percentages into
 * the channel and closes it afterwards, with the exception if the upload failed.
 */
package vchat.contacts.detail

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.kevin.core.utils.LogUtil
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import vchat.common.greendao.user.UserBg
import vchat.common.manager.UploadManager

internal class ContactsDetailEditPresenterUploadUrl(
    private val bg: UserBg,
    private val progressRef: Ref.IntRef,
    private val channel: Channel<Int>
) : suspend (CoroutineScope) -> String? {

    /**
     * The scope is unused; the URL comes straight from invokeSuspend.
     */
    override suspend fun invoke(scope: CoroutineScope): String? = invokeSuspend()

    fun invokeSuspend(): String? {
        return try {
            val url = UploadManager.uploadFileWithCallback(File(bg.file), progress = OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
                // only report the percentage when it grows
                val progress: Long = currentSize * 100 / totalSize
                // progressRef is shared, so a repeated percentage is not sent twice.
                if (progress > progressRef.element) {
                    progressRef.element = progress.toInt()
                    try {
                        // offer does not suspend inside the callback; an error here is only
                        // logged.
                        channel.offer(progressRef.element)
                    } catch (e:Exception){
                        LogUtil.error("jdoe", "", e)
                    }
                }
            })
            channel.close()
            url
        } catch (e:Exception) {
            LogUtil.error("jdoe", "", e)
            // Closing with the cause lets receivers see the failure.
            channel.close(e)
            null
        }
    }
}
