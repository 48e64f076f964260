package vchat.contacts.detail

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import vchat.common.greendao.user.UserBg

/**
 * Finishes one background upload: stores the resulting UserBg on the item at position and
 * refreshes that row.
 */
internal class ContactsDetailEditPresenterUploadDone(
    private val position: Int,
    private val refUrl: Ref.ObjectRef<String?>,
    private val localPath: String,
    private val presenter: ContactsDetailEditPresenter,
    private val item: ContactsDetailEditContract.Item
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? = invokeSuspend()

    fun invokeSuspend(): Unit? {
        // uploaded: remote url plus local path; otherwise the local path for both
        var bg: UserBg =
            if (refUrl.element != null) {
                // First argument 1 marks a remote url; the local path is kept as the second file
                // reference.
                UserBg(1, refUrl.element, localPath)
            } else {
                // With no url, flag 0 and the local path fill both slots, so the item still shows
                // the picked image.
                UserBg(0, localPath, localPath)
            }
        item.setBg(bg)
        item.setUploading(false)
        // Progress is forced to 100 so the row never stays at the last reported percentage.
        item.setProgress(100)
        // Returns null when the presenter has no view, and then the row is not redrawn.
        return ContactsDetailEditPresenter.getView(presenter)?.updateItem(position,item)
    }
}
