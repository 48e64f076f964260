/*
 * Manages one shared local camera preview. It places the engine's render view for the current user
 * into a host ViewGroup, and it tracks the preview through the previewing flag and the session
 * number returned by the engine. startPreview and stopPreview run their engine calls through
 * execute, and the flag checks turn repeated calls into no-ops. stopPreview detaches the view only
 * in onSuccess. stopPreviewSync calls the engine on the caller's thread and posts the detach to
 * AppHandler.
 */
package vchat.common.agora

import android.view.View
import android.view.ViewGroup
import com.kevin.core.app.AppHandler
import com.kevin.core.utils.LogUtil
import vchat.common.manager.UserManager
import vchat.common.mvp.IExec
import vchat.common.mvp.LocaleException
import vchat.common.mvp.execute

/**
 * 本地有个预览画面需要显示
 * 关闭摄像头的操作应当是幂等的
 */
class LocalPreviewManager {
    private var previewView: View? = null//本地预览图
    var previewing = false//是否开启预览
    /**
     * The value -1000 means there is no active session. It is reset to this after every stop.
     */
    var previewSession = -1000

    companion object {
        private const val TAG = "robin_localpreview"

        val instance: LocalPreviewManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LocalPreviewManager()
        }
    }

    fun bindLocalView(parent: ViewGroup) {
        // A parent that already has any child is left alone, even when that child is not the
        // preview view.
        if (parent.childCount > 0) {
            LogUtil.verbose(TAG, "已经有了，返回")
            return
        }
        val engine = VoiceEngineManager.engine
        val manager = UserManager.getInstance()
        previewView = engine.createRenderView(manager.userInfo.userId)
        LogUtil.verbose(TAG, "bindLocalView 0")
        parent.removeAllViews()
        // Android rejects adding a view that already has a parent, so it is detached from the old
        // one first.
        if (previewView!!.parent != null) {
            LogUtil.verbose(TAG, "bindLocalView 1")
            (previewView!!.parent as ViewGroup).removeView(previewView)
        }
        LogUtil.verbose(TAG, "bindLocalView 2")
        parent.addView(previewView)
    }

    fun unbindLocalView() {

        if (null != previewView) {
            if (null != previewView!!.parent) {
                (previewView!!.parent as ViewGroup).removeView(previewView)
            }
        }
        previewView = null
    }

    fun startPreview(front: Boolean) {
        LogUtil.verbose(TAG, "startPreview:" + this.previewing + "  previewSession:" + previewSession)
        execute(object : IExec<Long?> {
            override fun load(): Long? {
                // The first start sets the flag, so later starts do nothing until a stop clears
                // it.
                if (!previewing) {
                    previewSession = VoiceEngineManager.engine.startPreview(front)
                    previewing = true
                }
                return null
            }

            override fun onError(error: LocaleException) {
                LogUtil.verbose(TAG, "start error:" + error.message)
            }

            override fun onSuccess(value: Long?) {
                LogUtil.verbose(TAG, "start success :" + previewSession)
            }
        }, LocalPreviewManager::class.java)
    }

    fun stopPreview() {
        LogUtil.verbose(TAG, "stopPreview:" + this.previewing + "  previewSession:" + previewSession)
        execute(object : IExec<Long?> {
            override fun load(): Long? {
                if (previewing) {
                    VoiceEngineManager.engine.stopPreview(previewSession)
                    previewing = false
                    previewSession = -1000
                }
                return null
            }

            override fun onError(error: LocaleException) {
                LogUtil.verbose(TAG, "stop error:" + error.message)
            }

            override fun onSuccess(value: Long?) {
                LogUtil.verbose(TAG, "stop success :" + previewSession)
                // This also runs when previewing was already false, so the view is released either
                // way.
                unbindLocalView()
            }
        }, LocalPreviewManager::class.java)
    }

    fun stopPreviewSync() {
        LogUtil.verbose(TAG, "stopPreviewSync:" + this.previewing + "  previewSession:" + previewSession)
        if (previewing) {
            VoiceEngineManager.engine.stopPreview(previewSession)
            previewing = false
            previewSession = -1000
        }
        // The detach is posted to AppHandler, and any exception from it is swallowed.
        AppHandler.post {
            try {
                unbindLocalView()
            } catch (e: Exception) {

            }
        }
    }



}
