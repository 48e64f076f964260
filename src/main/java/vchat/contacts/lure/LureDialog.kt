/*
 * Shows a non-cancelable offer dialog: a pulsing sale button with the product price and diamond
 * count, up to three cover-user video cards, and an optional wheel button. Taps on the sale button
 * and the cards open a pay list dialog through gotoPay. LureDialogPresenter is built from the same
 * LureInfo and drives the view through the contract methods showProduct, setCoverUsers, showWheel,
 * requestPay and onClose. Views are found through getCachedView, and onDestroyView releases that
 * cache and the two looping animators. LureManager holds the LureInfo from the moment a pay
 * attempt starts until the dialog is dismissed.
 */
package vchat.contacts.lure

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import vchat.common.analytics.Analytics
import vchat.common.entity.LureCoverUsers
import vchat.common.entity.LureInfo
import vchat.common.entity.ProductInfo
import vchat.common.lure.LureManager
import vchat.common.manager.ConfigManager
import vchat.common.manager.LocalH5Provider
import vchat.common.manager.PublicManager
import vchat.common.manager.UserManager
import vchat.common.mvp.BaseFragmentDialog
import vchat.common.widget.HomeLureSaleBtn
import vchat.common.widget.LureVideoCardView
import vchat.common.widget.dialog.RoomPayListDialog
import vchat.contacts.R

class LureDialog(policy: LureInfo?) : BaseFragmentDialog<LureDialogPresenter>(),
    LureDialogContract.View {
    /**
     * Taken from the constructor; it is null when the no-arg constructor is used, and
     * onViewCreated then dismisses at once.
     */
    private var lureInfo: LureInfo?
    private var viewCache: HashMap<Int, View?>? = null
    private var productAnimator: ValueAnimator? = null
    private var wheelAnimator: ValueAnimator? = null

    init {
        lureInfo = policy
    }

    /**
     * Fragments recreated by the system need a no-arg constructor; lureInfo is then null.
     */
    constructor() : this(null)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.lure_dialog_theme)
    }

    /**
     * Back press and outside taps do not close the dialog; it closes through dismiss() from the
     * control, the wheel button or the presenter.
     */
    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so root layout params in the XML are not applied: the width
        // comes from the theme (lure_dialog_theme), the screen's.
        return inflater.inflate(R.layout.lure_dialog_layout, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getCachedView(
            R.id.title
        ) as TextView).typeface = ConfigManager.getInstance().typeface
        (getCachedView(R.id.control) as ImageView).setOnClickListener {
            // While the wheel button is shown, users other than type 2 are handled by the presenter instead of closing
            if (getCachedView(R.id.btn_wheel) != null && (getCachedView(
                    R.id.btn_wheel
                ) as FrameLayout).visibility == View.VISIBLE && UserManager.getInstance().userInfo.type != 2
            ) {
                presenter.onCloseClicked()
            } else {
                dismiss()
            }
        }
        (getCachedView(R.id.refresh) as TextView).setOnClickListener { presenter.refresh() }
        // Runs even when lureInfo is null, before the check at the end of this method dismisses
        // the dialog.
        presenter.loadData()
        (getCachedView(R.id.btn) as HomeLureSaleBtn).setOnClickListener {
            gotoPay(
                true
            )
        }
        (getCachedView(R.id.video_1) as LureVideoCardView).setOnClickListener { gotoPay(false) }
        (getCachedView(R.id.video_2) as LureVideoCardView).setOnClickListener { gotoPay(false) }
        (getCachedView(R.id.video_3) as LureVideoCardView).setOnClickListener { gotoPay(false) }
        (getCachedView(R.id.btn_wheel) as FrameLayout).setOnClickListener {
            // Opens the lucky wheel page from the config, then closes this dialog.
            LocalH5Provider.getInstance()
                .openScheme(context, ConfigManager.getInstance().configInfo.h5.luckyWheel, "111")
            dismiss()
        }
        Analytics.instance.logEvent("123")
        // Without a LureInfo there is no product to sell, so the dialog closes right after setup.
        if (lureInfo == null) {
            dismiss()
        }
    }

    override fun showProduct(product: ProductInfo) {
        (getCachedView(R.id.btn) as HomeLureSaleBtn).setPrice(product)
        (getCachedView(R.id.tv_diamond) as AppCompatTextView).text = product.diamond.toString() + ""
        // Cancels any earlier pulse so that repeated calls do not stack two animators on the same
        // button.
        productAnimator?.cancel()
        // Scales from 1.0 to 0.8 over 300 ms and back again (REVERSE, INFINITE), so the button
        // swings between full and 80% size every 600 ms.
        val animator: ValueAnimator = ObjectAnimator.ofFloat(1f, 0.8f)
        productAnimator = animator
        animator.duration = 300
        animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue
            if (value is Float) {
                val scale = value
                if (getCachedView(R.id.btn) != null) {
                    (getCachedView(R.id.btn) as HomeLureSaleBtn).scaleX = scale
                    (getCachedView(R.id.btn) as HomeLureSaleBtn).scaleY = value
                } else {
                    animator.removeAllListeners()
                }
            }
        })
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.REVERSE
        animator.start()
    }

    /**
     * Fills the cards in order. A shorter list leaves the remaining cards unchanged, and entries
     * past the third are ignored; for example, two users fill only video_1 and video_2.
     */
    override fun setCoverUsers(list: List<LureCoverUsers>) {
        val first = list.getOrNull(0)
        if (first != null) {
            (getCachedView(R.id.video_1) as LureVideoCardView).setData(first)
        }
        val second = list.getOrNull(1)
        if (second != null) {
            (getCachedView(R.id.video_2) as LureVideoCardView).setData(second)
        }
        val third = list.getOrNull(2)
        if (third != null) {
            (getCachedView(R.id.video_3) as LureVideoCardView).setData(third)
        }
    }

    override fun onClose() {
        dismiss()
    }

    override fun showWheel() {
        switchToWheel()
    }

    /**
     * Does nothing when btn_wheel is absent. INVISIBLE keeps the sale button's layout space, so
     * the wheel button replaces it without shifting the layout. The wheel button then gets the
     * same 600 ms pulse that showProduct applies.
     */
    private fun switchToWheel() {
        if (getCachedView(R.id.btn_wheel) != null) {
            (getCachedView(R.id.btn_wheel) as FrameLayout).visibility = View.VISIBLE
            (getCachedView(R.id.btn) as HomeLureSaleBtn).visibility = View.INVISIBLE
            wheelAnimator?.cancel()
            val animator: ValueAnimator = ObjectAnimator.ofFloat(1f, 0.8f)
            wheelAnimator = animator
            animator.duration = 300
            animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator ->
                val value = animation.animatedValue
                if (value is Float) {
                    val scale = value
                    if (getCachedView(R.id.btn_wheel) != null) {
                        (getCachedView(R.id.btn_wheel) as FrameLayout).scaleX = scale
                        (getCachedView(R.id.btn_wheel) as FrameLayout).scaleY = value
                    } else {
                        animator.removeAllListeners()
                    }
                }
            })
            animator.repeatCount = ValueAnimator.INFINITE
            animator.repeatMode = ValueAnimator.REVERSE
            animator.start()
        }
    }

    /**
     * Stores the LureInfo in LureManager first, then opens the pay list only when there is a
     * product and the fragment is attached to an activity; otherwise nothing else happens.
     */
    private fun gotoPay(isClicked: Boolean) {
        LureManager.getInstance().setLureInfo(lureInfo)
        val product = lureInfo?.product
        if (product != null) {
            val activity = activity
            if (activity != null) {
                val dialog = RoomPayListDialog(product, "58")
                dialog.setCallBack(object : RoomPayListDialog.CallBack {
                    override fun onCancel() {
                        if (isClicked) {
                            presenter?.onPayCancel()
                        }
                    }
                })
                // Uses the activity's fragment manager, so the pay dialog is shown separately from
                // this dialog.
                dialog.showDialog(activity.supportFragmentManager)
            }
        }
    }

    override fun requestPay() {
        gotoPay(false)
    }

    /**
     * Every dismissal made through this method also disables PublicManager.
     */
    override fun dismiss() {
        super.dismiss()
        PublicManager.instanceLazy.setEnabled(false)
    }

    /**
     * Clears the info that gotoPay stored in LureManager, so it does not stay behind once the
     * dialog is gone.
     */
    override fun onDismiss(dialog: DialogInterface) {
        LureManager.getInstance().setLureInfo(null)
        super.onDismiss(dialog)
    }

    override fun createPresenter(): LureDialogPresenter {
        return LureDialogPresenter(lureInfo)
    }

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Returns the cached view or looks it up and stores it. It returns null before the view exists
     * or after it is destroyed. A lookup that finds nothing stores null, and the next call tries
     * again because a null entry counts as a miss.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cacheView = viewCache!![id]
        if (cacheView == null) {
            if (view == null) {
                return null
            }
            cacheView = view!!.findViewById(id)
            viewCache!![id] = cacheView
        }
        return cacheView
    }

    /**
     * Stops the animators and drops their update listeners before the view goes, so no callback
     * scales a detached view. The cache is cleared afterwards so the next view is looked up fresh.
     */
    override fun onDestroyView() {
        productAnimator?.cancel()
        productAnimator?.removeAllUpdateListeners()
        productAnimator = null
        wheelAnimator?.cancel()
        wheelAnimator?.removeAllUpdateListeners()
        wheelAnimator = null
        super.onDestroyView()
        clearViewCache()
    }

}
