package vchat.contacts.lure

import vchat.common.entity.LureCoverUsers
import vchat.common.entity.LureInfo

/**
 * Shows the offer of [lureInfo]: its product and a page of three cover users; refresh turns to
 * the next page (back to the first after the last). A payment turned down offers the wheel.
 */
class LureDialogPresenter(private val lureInfo: LureInfo?) : LureDialogContract.Presenter() {

    private fun covers(): List<LureCoverUsers> = lureInfo?.covers?.coverUsers ?: emptyList()

    private fun showPage() {
        val covers = lureInfo?.covers ?: return
        val all = covers()
        if (all.isEmpty()) {
            return
        }
        val pages = (all.size + PAGE_SIZE - 1) / PAGE_SIZE
        val page = covers.flowPage % pages
        view?.setCoverUsers(all.subList(page * PAGE_SIZE, minOf(all.size, (page + 1) * PAGE_SIZE)))
    }

    fun loadData() {
        lureInfo?.product?.let { view?.showProduct(it) }
        showPage()
    }

    fun refresh() {
        val covers = lureInfo?.covers ?: return
        covers.flowPage = covers.flowPage + 1
        showPage()
    }

    fun onCloseClicked() {
        view?.onClose()
    }

    fun onPayCancel() {
        view?.showWheel()
    }

    companion object {
        private const val PAGE_SIZE = 3
    }
}
