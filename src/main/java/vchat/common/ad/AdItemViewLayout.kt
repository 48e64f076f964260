/*
 * Ad item container that gates its close controls behind a countdown. updateCloseSize stores the
 * countdown length and sizes the close area, then startCountDown runs the timer and shows the
 * close controls when it completes. The callback hears every end, including an error or no
 * countdown at all.
 */
package vchat.common.ad

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.kevin.core.app.KlCore
import com.kevin.core.rxtools.RxTools
import com.kevin.core.utils.DensityUtil
import rx.Subscriber
import vchat.common.R
import kotlin.math.max

class AdItemViewLayout constructor(context: Context?, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private var count = 0
    private var countDownSubscriber: Subscriber<Any>? = null
    var callBack: CallBack? = null

    interface CallBack {
        fun onCountDownFinished()
    }

    fun cancelCountDown() {
        countDownSubscriber?.unsubscribe()
    }

    fun updateCloseSize(count: Int, size: Int?) {
        this.count = count
        // A null or negative size adds nothing, so size -3 gives a 21dp close area and size 4
        // gives 25dp.
        val powSize = max((size) ?: 0, 0)
        val closeSize = DensityUtil.dp2px(KlCore.getAppContext(), 21f + powSize)
        closeLayout?.layoutParams?.width = closeSize
        closeLayout?.layoutParams?.height = closeSize
    }

    fun startCountDown() {
        // Cancels any earlier timer so repeated starts never run two countdowns.
        countDownSubscriber?.unsubscribe()
        if (count > 0) {
            countDownSubscriber = RxTools.countDown(count, object: RxTools.IRxCountDown {
                override fun onStart() {
                }

                override fun onTick(remaining: Int) {
                }

                // An error still reports the countdown as finished, but leaves the close controls
                // as they were.
                override fun onError() {
                    callBack?.onCountDownFinished()
                }

                override fun onComplete() {
                    closeLayout?.visibility = View.VISIBLE
                    closeView?.visibility = View.VISIBLE
                    callBack?.onCountDownFinished()
                }

            })
        } else {
            // A zero or negative count skips the timer and reports finished at once.
            callBack?.onCountDownFinished()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    private val closeView: View? by lazy {
        findViewById<View>(R.id.ad_close)
    }

    private val closeLayout: View? by lazy{
        findViewById<View>(R.id.ad_close_area)
    }
}
