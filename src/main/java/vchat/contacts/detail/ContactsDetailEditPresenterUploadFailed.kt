package vchat.contacts.detail

import kotlinx.coroutines.CoroutineScope

/**
 * Failure path for one upload: clears the item's uploading state and refreshes its row.
 */
internal class ContactsDetailEditPresenterUploadFailed(
    private val position: Int,
    private val presenter: ContactsDetailEditPresenter,
    private val item: ContactsDetailEditContract.Item
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? = invokeSuspend()

    fun invokeSuspend(): Unit? {
        item.setUploading(false)
        item.setProgress(0)
        // Content is cleared so the failed file is not kept as the item's value.
        item.setContent(null)
        return ContactsDetailEditPresenter.getView(presenter)?.updateItem(position,item)
    }
}
