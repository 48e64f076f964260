/*
 * Drives a voice-call screen: it bumps per-user call counters in preferences, loads a product and
 * a free anchor through synchronous REST calls run inside exec, and plays a video item while a
 * coroutine ticks an elapsed-time counter. Results reach the view on the main dispatcher or
 * through Exec callbacks. startVideo destroys any earlier player and then calls startCount, and
 * releaseResources stops both the player and the counter.
 */
package vchat.video.presenter

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.kevin.core.http.net.RestClient
import com.kevin.core.http.net.RestClientBuilder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import vchat.common.entity.AnchorResponse
import vchat.common.entity.response.ProductInfoResponse
import vchat.common.manager.PublicManager
import vchat.common.manager.UserManager
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.LocaleException
import vchat.video.contract.VoiceCallContract.Presenter
import vchat.video.date.NormalVideoView

class VoiceCallPresenter : Presenter() {

    private var videoView: NormalVideoView? = null

    private var countJob: Job? = null

    /**
     * Milliseconds shown by the counter; it grows by 1000 per tick, and nothing in this class
     * resets it, so a restarted count continues from its last value.
     */
    private var elapsedMillis = 0L

    fun releaseResources() {
        videoView?.destroy()
        countJob?.cancel()
    }

    fun initData() {
        exec(false) {
            // Both counters live in a preferences file named after the current user's id, so
            // counts are kept per user; a missing key reads as 0.
            val dayCount = SPUtils.getInstance(UserManager.getInstance().userInfo.userId.toString())
                .getInt("key_voice_call_day_count", 0)
            val totalCount = SPUtils.getInstance(UserManager.getInstance().userInfo.userId.toString())
                .getInt("key_voice_call_total_count", 0)

            // 通话次数
            SPUtils.getInstance(UserManager.getInstance().userInfo.userId.toString()).put("key_voice_call_day_count", dayCount + 1)
            SPUtils.getInstance(UserManager.getInstance().userInfo.userId.toString()).put("key_voice_call_total_count", totalCount + 1)
            // 弹框时间
            SPUtils.getInstance(UserManager.getInstance().userInfo.userId.toString()).put("show_voice_call_time", System.currentTimeMillis())
        }
    }

    fun fetchProductInfo(productId: Int) {
        exec(false) {
            val mProductInfo = RestClient.builder().apply {
                putBodyParam("product_id", productId)
                setUrl("/xchat.paycenter/payCenterApiH5/getProductById")
            }.syncClient(ProductInfoResponse::class.java).create() as ProductInfoResponse
            // The request runs off the main thread, so the view is updated on the main dispatcher.
            withContext(ExecPresenter.mainDispatcher()) {
                view?.showProduct(mProductInfo.info)
            }
        }
    }

    fun requestFreeVideoMcn() {
        exec(object : ExecPresenter.Exec<AnchorResponse>(false) {
            override fun doInBackground(): AnchorResponse {
                return RestClientBuilder.create().setUrl("/xchat.user/userApi/getFreeVideoMcn").syncClient(AnchorResponse::class.java).create()
            }

            override fun onSuccess(res: AnchorResponse) {
                view?.showAnchor(res)
            }

            override fun onError(error: LocaleException) {
                // The base handling runs before the view is told about the failure.
                super.onError(error)
                view?.onError()
            }
        })
    }

    fun startCount() {
        // Cancels a running counter first so that two loops never add to elapsedMillis at once.
        countJob?.cancel()
        countJob = exec(false) {
            while (true) {
                // The value is shown before the first delay, so the view gets 0 at once and then
                // 1000 after one second.
                withContext(ExecPresenter.mainDispatcher()) {
                    view?.setElapsedTime(elapsedMillis)
                }
                // delay is a suspension point, so cancelling countJob ends the loop here.
                delay(1000)
                elapsedMillis += 1000
            }
        }
    }

    fun startVideo() {
        // Destroys the previous player before a new item is loaded, so at most one is held.
        videoView?.destroy()
        val videoItem = PublicManager.instanceLazy.getVideoItem()
        if (videoItem != null) {
            view?.showVideoItem(videoItem)
            LogUtils.i("wenbo_voice_call", "start load ... " + videoItem.video)
            // If the item has no video, videoView becomes null and onBindView is skipped.
            videoView = videoItem.video?.let {
                NormalVideoView(context, it, {

                }, {
                    LogUtils.i("wenbo_voice_call", "show ")
                }, {
                    LogUtils.i("wenbo_voice_call", "end ")
                    // The third callback given to NormalVideoView logs and tells the view the call
                    // has ended.
                    view?.onCallEnd()
                })
            }
            videoView?.let {
                view?.onBindView(it)
            }

        }

        // Runs even when no video item was found, so the timer starts either way.
        startCount()
    }
}
