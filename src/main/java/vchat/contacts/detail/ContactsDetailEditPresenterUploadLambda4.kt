package vchat.contacts.detail

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import vchat.common.greendao.user.UserBg

/**
 * Finishes one background upload: stores the resulting UserBg on the item at position and
 * refreshes that row.
 */
internal class ContactsDetailEditPresenterUploadLambda4(
    private val `$position`: Int,
    private val `$refUrl`: Ref.ObjectRef<String?>,
    private val `$localPath`: String,
    private val `$presenter`: ContactsDetailEditPresenter,
    private val `$item`: ContactsDetailEditContract.Item
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? = invokeSuspend()

    fun invokeSuspend(): Unit? {
        // uploaded: remote url plus local path; otherwise the local path for both
        var bg: UserBg =
            if (this@ContactsDetailEditPresenterUploadLambda4.`$refUrl`.element != null) {
                // First argument 1 marks a remote url; the local path is kept as the second file
                // reference.
                UserBg(1, this@ContactsDetailEditPresenterUploadLambda4.`$refUrl`.element, this@ContactsDetailEditPresenterUploadLambda4.`$localPath`)
            } else {
                // With no url, flag 0 and the local path fill both slots, so the item still shows
                // the picked image.
                UserBg(0, this@ContactsDetailEditPresenterUploadLambda4.`$localPath`, this@ContactsDetailEditPresenterUploadLambda4.`$localPath`)
            }
        this@ContactsDetailEditPresenterUploadLambda4.`$item`.setBg(bg)
        this@ContactsDetailEditPresenterUploadLambda4.`$item`.setUploading(false)
        // Progress is forced to 100 so the row never stays at the last reported percentage.
        this@ContactsDetailEditPresenterUploadLambda4.`$item`.setProgress(100)
        // Returns null when the presenter has no view, and then the row is not redrawn.
        return ContactsDetailEditPresenter.getView(this@ContactsDetailEditPresenterUploadLambda4.`$presenter`)?.updateItem(this@ContactsDetailEditPresenterUploadLambda4.`$position`,this@ContactsDetailEditPresenterUploadLambda4.`$item`)
    }
}
