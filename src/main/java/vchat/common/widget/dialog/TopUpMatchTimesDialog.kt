/*
 * Non-cancelable fragment dialog that offers three products to buy. onViewCreated passes 69 to the
 * ProductPresenter's getProductList. The presenter answers through
 * ProductContract.View.showProducts, which binds the first three products to view_1, view_2 and
 * view_3. Each slot's click logs an analytics event and opens RoomPayListDialog for its product.
 * showSelectedProduct does nothing.
 */
package vchat.common.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager

import kotlinx.android.synthetic.main.dialog_top_up_match_times.*

import vchat.common.R
import vchat.common.analytics.Analytics
import vchat.common.entity.ProductInfo
import vchat.common.mvp.CenterFragmentDialog
import vchat.common.pay.ProductContract
import vchat.common.pay.ProductPresenter

class TopUpMatchTimesDialog : CenterFragmentDialog<ProductPresenter>(), ProductContract.View {

    fun openPayDialog(info: ProductInfo?) {
        // RoomPayListDialog gets the product and, as a string, the same 69 that was passed to
        // getProductList.
        val dialog = RoomPayListDialog(info, 69.toString())
        // If the fragment is no longer attached, activity is null and null is passed to
        // showDialog.
        dialog.showDialog(activity?.supportFragmentManager)
    }

    override fun showSelectedProduct(info: ProductInfo?) {
    }

    override fun createPresenter(): ProductPresenter {
        return ProductPresenter()
    }

    override fun showProducts(products: List<ProductInfo>?, count: Long) {
        // At least three items are needed, hence size > 2. With two or fewer, or with null,
        // nothing is bound and the slots keep no click listeners.
        if (products != null && products.size > 2) {
            view_1?.setProductInfo(products[0])
            view_2?.setProductInfo(products[1])
            view_3?.setProductInfo(products[2])
            // Each lambda captures the list from this call, so a click opens the product from the
            // most recent showProducts.
            view_1?.setOnClickListener {
                Analytics.instance.reportClick("400")
                openPayDialog(products[0])
            }
            view_2?.setOnClickListener {
                Analytics.instance.reportClick("390")
                openPayDialog(products[1])
            }
            view_3?.setOnClickListener {
                Analytics.instance.reportClick("380")
                openPayDialog(products[2])
            }
        }
    }

    override fun showDialog(fragmentManager: FragmentManager?) {
        super.showDialog(fragmentManager)

        Analytics.instance.reportShow("370")
    }

    /**
     * Returning false marks the base dialog as not cancelable, and iv_close is the close path
     * wired here.
     */
    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_top_up_match_times, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        iv_close?.setOnClickListener {
            dismiss()
        }
        // Runs after the view exists, so showProducts can bind the slots when the result
        // arrives.
        presenter?.getProductList(69)
    }
}
