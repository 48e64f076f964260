package vchat.contacts.detail

import kotlinx.coroutines.CoroutineScope

/**
 * Failure path for one upload: clears the item's uploading state and refreshes its row.
 */
internal class ContactsDetailEditPresenterUploadLambda5(
    private val `$position`: Int,
    private val `$presenter`: ContactsDetailEditPresenter,
    private val `$item`: ContactsDetailEditContract.Item
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? = invokeSuspend()

    fun invokeSuspend(): Unit? {
        this@ContactsDetailEditPresenterUploadLambda5.`$item`.setUploading(false)
        this@ContactsDetailEditPresenterUploadLambda5.`$item`.setProgress(0)
        // Content is cleared so the failed file is not kept as the item's value.
        this@ContactsDetailEditPresenterUploadLambda5.`$item`.setContent(null)
        return ContactsDetailEditPresenter.getView(this@ContactsDetailEditPresenterUploadLambda5.`$presenter`)?.updateItem(this@ContactsDetailEditPresenterUploadLambda5.`$position`,this@ContactsDetailEditPresenterUploadLambda5.`$item`)
    }
}
