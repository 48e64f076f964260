/*
 * Shows a centered dialog with a product's local price on its action button. Tapping the button
 * opens RoomPayListDialog for that product and closes this dialog, and the close icon just
 * dismisses it. The product comes only through the constructor and is kept in a field, not in the
 * fragment arguments.
 */
package vchat.common.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import vchat.common.R
import vchat.common.entity.ProductInfo
import vchat.common.mvp.CenterFragmentDialog
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

class VipExclusiveDialog:CenterFragmentDialog<ForegroundPresenter<ForegroundView>> {
    private var productInfo: ProductInfo? = null
    constructor(){}
    /**
     * When the framework rebuilds this fragment it uses the no-argument constructor, which leaves
     * productInfo null, so the button shows no price.
     */
    constructor( productInfo: ProductInfo?){
        this.productInfo=productInfo;
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vip_exlusive_dialog,null)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        var actionView= view.findViewById<AppCompatTextView>(R.id.tv_action)
        actionView.text= productInfo?.display_country_price
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        actionView.setOnClickListener {
            RoomPayListDialog(productInfo,"35").showDialog(parentFragmentManager)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
