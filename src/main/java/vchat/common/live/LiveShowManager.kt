/*
 * Keeps one process-wide live-show session: the room the user created or entered, whether they
 * host it, and the single guest on a call with the host. startLive and enterLiveRoomSync fetch
 * room data from the server, join the chat room through BaseRoomManager and the voice/video
 * channel through VoiceEngineManager, and then set host. leaveLiveRoom, exitOnAbnormalClose and
 * forceLeave tear that down and reset the state. Room messages enter through onRoomAction, which
 * drops messages for other rooms and dispatches them by action type to handlers that post
 * LiveShowEvent states on EventBus. The start, enter, continue and leave methods synchronize on
 * the instance, so they do not interleave with each other.
 */
package vchat.common.live

import com.alibaba.android.arouter.launcher.ARouter
import com.innotech.deercommon.bean.base.BaseResponse
import com.kevin.core.http.net.RestClient
import com.kevin.core.utils.LogUtil
import org.greenrobot.eventbus.EventBus
import vchat.common.agora.AbsEngineRoomInfo
import vchat.common.agora.VoiceEngineManager
import vchat.common.entity.LiveLookers
import vchat.common.entity.LivePay
import vchat.common.entity.LiveRoomInfo
import vchat.common.entity.LiveShowConfig
import vchat.common.entity.RoomUser
import vchat.common.event.LiveShowEvent
import vchat.common.greendao.im.room.ImLiveRoomActionBean
import vchat.common.greendao.user.UserBase
import vchat.common.manager.UserManager
import vchat.common.manager.VideoConflictManager
import vchat.common.mvp.IExec
import vchat.common.mvp.LocaleException
import vchat.common.mvp.execute
import vchat.common.voice.manager.BaseRoomManager

/**
 * The constructor is private, so the lazily created companion instance is the only one.
 */
class LiveShowManager private constructor() : BaseRoomManager() {
    /**
     * True only once startLive has run. enterLiveRoomSync and enterAsViewer set it back to false,
     * and clearState leaves it unchanged.
     */
    var host = false
        private set
    /**
     * Set only on the host side and only while no guest is present. It is cleared when that guest
     * leaves or by clearState.
     */
    var guest: RoomUser? = null
        private set
    var hostUser: UserBase? = null
    var coinBalance: Long = 0
    var startTime: Long = 0
    var config: LiveShowConfig? = null
    /**
     * Set by goToLivePage and cleared by clearState. Together with roomInfo it tells
     * checkForceLeave whether a leave is still owed.
     */
    var isInLivePage = false
        private set
    /**
     * Assigned straight from the server reply, so a null create or enter response leaves it null.
     * isNotCurrentRoom filters incoming messages against it.
     */
    var roomInfo: LiveRoomInfo? = null
        private set
    var lookers: LiveLookers? = null
        private set

    /**
     * Resets the page flag, guest, room and start time. host, lookers, hostUser, config and
     * coinBalance keep their values.
     */
    private fun clearState() {
        LogUtil.debug("dev_liveshow", "结束了，清空数据")
        isInLivePage = false
        guest = null
        roomInfo = null
        startTime = 0
    }

    private fun onHostLeft() {
        LogUtil.debug("dev_liveshow", "主播离开了")

        // Only viewers react, with the reject state. The host's own departure posts nothing.
        if (!host) {
            val event = LiveShowEvent()
            event.state = LiveShowEvent.getStateReject()
            EventBus.getDefault().post(event)
        }
    }

    private fun onUserKicked(user: RoomUser?) {
        if (user == null) {
            return
        }
        LogUtil.debug("dev_liveshow", "${user.userId}被踢出了")
        // Kicks of other users are ignored. Only the logged-in user being kicked posts the timeout
        // state.
        if (user.userId == UserManager.getInstance().getUserInfo().userId) {
            //被踢出的人是我

            val event = LiveShowEvent()
            event.state = LiveShowEvent.getStateTimeout()
            EventBus.getDefault().post(event)
        }
    }

    /**
     * No-op without a room. The host stops publishing when a guest joins and resumes through
     * startStreaming when that guest leaves.
     */
    private fun stopStreaming() {
        LogUtil.debug("dev_liveshow", "停止推流")
        roomInfo?.let {
            VoiceEngineManager.engine.removePublishStreamUrl(it.videoStreamUrl)
        }
    }

    private fun startStreaming() {
        LogUtil.debug("dev_liveshow", "开始推流${roomInfo?.videoStreamUrl}")
        roomInfo?.let {
            VoiceEngineManager.engine.addPublishStreamUrl(it.videoStreamUrl)
        }
    }

    private fun isNotCurrentRoom(roomId: Long): Boolean {
        // True when there is no room or the ids differ. For example, with roomInfo.roomId 42, a
        // message for room 43 gives true and is dropped.
        return roomInfo == null || (roomInfo != null && roomId != roomInfo!!.roomId)
    }

    /**
     * Only the host reacts. The received amount is posted in callTime under the hangup state.
     */
    fun onCoinsReceived(amount: Long) {
        LogUtil.debug("dev_liveshow", "收入金币：$amount")
        if (!host) {
            return
        }

        val event = LiveShowEvent()
        event.state = LiveShowEvent.getStateHangup()
        event.callTime = amount
        EventBus.getDefault().post(event)
    }

    fun startLive() {
        synchronized(this) {
            LogUtil.debug("dev_liveshow", "start live show")
            //先判断一下当前是否有视频在播放，有的话，就不让直播
            VideoConflictManager.instance.throwIfConflicted()

            lookers = RestClient.builder()
                    .setUrl("/xchat/user/userApi/GetLiveOnlookers")
                    .syncClient(LiveLookers::class.java)
                    .create()

            val info = RestClient.builder()
                    .setUrl("/xchat/user/userApi/CreateLive")
                    .syncClient(LiveRoomInfo::class.java)
                    .create()
            // Stored before the chat-room join. If that join throws, roomInfo keeps the new room
            // while host stays unchanged.
            roomInfo = info
            if (info != null) {
                try {
                    // On a failed chat-room join, the room is closed on the server with duration
                    // 0. A failure of that close is swallowed so that the join error is what
                    // reaches the caller.
                    joinRoom(info.ryId).let {
                        if (!it.isSuccess()) {
                            try {
                                RestClient.builder()
                                        .setUrl("/xchat/user/userApi/CloseLive")
                                        .putBodyParam("duration", 0)
                                        .putBodyParam("room_id", info.roomId)
                                        .syncClient(BaseResponse::class.java)
                                        .create()
                            } catch (ignored: Exception) {
                            }

                            throwRongyunException(it)
                        }
                    }
                } catch (ex: Exception) {
                    throw ex
                }


                // The channel is joined only after the chat room succeeded. The returned room gets
                // the logging listener, and then publishing starts.
                VoiceEngineManager.engine.joinRoomWithOptions(info.agoraChannel, info.agoraToken, false, false).let {
                    bindEngineListener(it)
                }
                startStreaming()
            }

            // Also reached when the create call returned no room.
            host = true
        }
    }

    fun goToLivePage() {
        LogUtil.debug("dev_liveshow", "到直播页面去了，是否是主播:$host")
        isInLivePage = true
        ARouter
                .getInstance()
                .build("/video/live_show")
                .navigation()
    }

    fun onVisitorJoined(user: RoomUser) {
        LogUtil.debug("dev_liveshow", "有游客加入，userId:${user.userId}")

        // The first guest wins. Later joins are ignored until that guest leaves.
        if (guest != null) {
            //如果已经有人了，就不再响应其他加入的
            LogUtil.debug("dev_liveshow", "已经有:${guest?.userId} 又来一个 ${user.userId}")
            return
        }

        // Viewers ignore joins, so guest is only ever recorded on the host side.
        if (host) {
            stopStreaming()
            guest = user
            val event = LiveShowEvent()
            event.state = LiveShowEvent.getStateCalling()
            EventBus.getDefault().post(event)
        }
    }

    fun onVisitorLeft(userId: Long, callTime: Long) {
        LogUtil.debug("dev_liveshow", "有游客离开，userId:$userId")

        // Only the recorded guest leaving matters, and only for the host. For example, with guest
        // 7, a leave by user 9 is ignored.
        if (guest != null
                && userId == guest!!.userId
                && host) {
            startStreaming()


            val event = LiveShowEvent()
            event.state = LiveShowEvent.getStateConnected()
            // The event carries the guest before it is cleared below. Clearing first would post a
            // null roomUser.
            event.roomUser = guest
            event.callTime = callTime
            EventBus.getDefault().post(event)

            guest = null

        }
    }

    /**
     * Bills another period for the current room. With no room, room_id is sent as null.
     */
    @Synchronized
    fun continueLive(): LivePay {
        val info = roomInfo
        LogUtil.debug("dev_liveshow", "扣费:${info?.price}")
        return RestClient.builder()
                .setUrl("/xchat/user/userApi/ContinueLive")
                .putBodyParam("room_id", info?.roomId)
                .syncClient(LivePay::class.java)
                .create()

    }

    fun checkForceLeave(duration: Long) {
        LogUtil.debug("dev_liveshow", "checkForceLeave")
        // Nothing is owed if the page was never opened or the room was already cleared, for
        // example by a completed leaveLiveRoom.
        if (!isInLivePage || roomInfo == null) {
            //没有在直播间
            return
        }

        LogUtil.debug("dev_liveshow", "异常情况关闭了页面，没有调离开接口，强制离开:$host")
        // Runs exitOnAbnormalClose through execute. Both its error and its success are dropped.
        execute(object : IExec<Void?> {
            override fun load(): Void? {
                exitOnAbnormalClose(duration)
                return null
            }

            override fun onError(error: LocaleException) {

            }

            override fun onSuccess(v: Void?) {

            }

        }, LiveShowManager::class.java)


    }

    /**
     * The listener only logs users joining and leaving the channel. The first-frame and exit
     * callbacks do nothing.
     */
    fun bindEngineListener(info: AbsEngineRoomInfo) {
        info.addListener(object : AbsEngineRoomInfo.EngineRoomListener {
            override fun onAudioFirstFrame(uid: Long) {

            }

            override fun onUserOn(uid: Long) {
                LogUtil.debug("dev_liveshow", "onUserOn:$uid")
            }

            override fun onUserOff(uid: Long, reason: Boolean) {
                LogUtil.debug("dev_liveshow", "onUserOff:$uid")
            }

            override fun onExit(reason: Int) {

            }

        })
    }

    fun enterLiveRoomSync(roomId: Long) {
        synchronized(this) {

            LogUtil.debug("dev_liveshow", "enterLiveRoomSync")
            //先判断一下当前是否有视频在播放，有的话，就不让直播
            VideoConflictManager.instance.throwIfConflicted()

            val info = RestClient.builder()
                    .setUrl("/xchat/user/userApi/EnterLive")
                    .putBodyParam("room_id", roomId)
                    .syncClient(LiveRoomInfo::class.java)
                    .create()

            roomInfo = info

            if (info != null) {
                try {
                    // There are three outcomes. On success, join the channel. If the chat room
                    // does not exist, create it with joinRoom and then join the channel. Any other
                    // failure quits on the server with duration 0 and rethrows the join error.
                    joinExistRoom(info.ryId).let {
                        if (it.isSuccess()) {
                            VoiceEngineManager.engine.joinRoomWithOptions(info.agoraChannel, info.agoraToken, false, false).let {
                                bindEngineListener(it)
                            }
                        } else if (it.isRoomNotExist()) {
                            joinRoom(info.ryId).let {
                                if (!it.isSuccess()) {
                                    throwRongyunException(it)
                                }
                            }
                            VoiceEngineManager.engine.joinRoomWithOptions(info.agoraChannel, info.agoraToken, false, false).let {
                                bindEngineListener(it)
                            }
                        } else {
                            try {
                                RestClient.builder()
                                        .setUrl("/xchat/user/userApi/QuitLive")
                                        .putBodyParam("duration", 0)
                                        .putBodyParam("room_id", info.roomId)
                                        .syncClient(BaseResponse::class.java)
                                        .create()
                            } catch (ignored: Exception) {
                            }
                            throwRongyunException(it)
                        }
                    }
                } catch (ex: Exception) {
                    throw ex
                }
            }
            // Entering always leaves this user as a viewer, also when the server returned no room.
            host = false
        }
    }

    /**
     * First attempts a normal leave and swallows its errors. If the room is still set afterwards,
     * publishing stops (host only) and the chat room is quit. Video is re-enabled and the state
     * cleared in every case.
     */
    @Synchronized
    fun exitOnAbnormalClose(duration: Long) {
        LogUtil.debug("dev_liveshow", "异常关闭页面了，强制离开")

        try {
            try {
                leaveLiveRoom(duration)
            } catch (ignored: Exception) {
            }
            roomInfo?.let {
                try {
                    if (host) {
                        VoiceEngineManager.engine.removePublishStreamUrl(it.videoStreamUrl)
                    }
                    quitRoom(it.ryId)
                } catch (ignored: Exception) {

                }
                // This return still runs the finally block below.
                return
            }
        } catch (ignored: Exception) {
        } finally {
            VoiceEngineManager.engine.enableVideo()
            //直接清空数据就好了
            clearState()
        }
    }

    /**
     * Leaves locally without any server call. Publishing stops only for the host, then the chat
     * room is quit, with errors swallowed.
     */
    @Synchronized
    fun forceLeave() {
        LogUtil.debug("dev_liveshow","强制离开了")
        //强制离开的时候，不需要通知服务器,直接离开融云就好
        roomInfo?.let {
            try {
                if (host) {
                    VoiceEngineManager.engine.removePublishStreamUrl(it.videoStreamUrl)
                }
                quitRoom(it.ryId)
            } catch (ignored: Exception) {

            }
        }
        VoiceEngineManager.engine.enableVideo()
        //直接清空数据就好了
        clearState()
    }

    fun onRoomAction(message: ImLiveRoomActionBean) {

        LogUtil.debug("dev_liveshow", "来了直播间的消息:$message")

        when (isNotCurrentRoom(message.room_id.toLong())) {
            true -> return
            false -> {}
        }


        // Type 1 is a visitor joining, 2 a visitor leaving, 3 coins, 4 the host leaving and 5 a
        // kick. Any other value is ignored.
        when (message.action_type) {
            1 -> {
                onVisitorJoined(message.action_user)
            }
            2 -> {
                // The message's money field is passed on as the call time.
                onVisitorLeft(message.action_user.userId, message.money)
            }
            4 -> {
                onHostLeft()
            }
            3 -> {
                onCoinsReceived(message.money)
            }
            5 -> {
                onUserKicked(message.action_user)
            }
        }
    }


    /**
     * If the server call throws, the error reaches the caller and the room is kept, so the leave
     * can be tried again.
     */
    fun leaveLiveRoom(duration: Long) {
        // The host closes the live and stops publishing, while a viewer quits it. Both then quit
        // the chat room and re-enable video. Any exception is logged and rethrown before
        // clearState runs.
        synchronized(this) {
            LogUtil.debug("dev_liveshow", "离开直播间:$host")
            roomInfo?.let {
                try {
                    when (host) {
                        true -> {
                            RestClient.builder()
                                    .setUrl("/xchat/user/userApi/CloseLive")
                                    .putBodyParam("duration", duration)
                                    .putBodyParam("room_id", it.roomId)
                                    .syncClient(BaseResponse::class.java)
                                    .create()
                            VoiceEngineManager.engine.removePublishStreamUrl(it.videoStreamUrl)
                        }
                        else -> {
                            RestClient.builder()
                                    .setUrl("/xchat/user/userApi/QuitLive")
                                    .putBodyParam("duration", duration)
                                    .putBodyParam("room_id", it.roomId)
                                    .syncClient(BaseResponse::class.java)
                                    .create()
                        }
                    }

                    quitRoom(it.ryId)
                    VoiceEngineManager.engine.enableVideo()
                } catch (ex: Exception) {
                    LogUtil.debug("dev_liveshow", "leave error:${ex.message}")
                    throw ex
                }
            }
            // Runs after a successful leave, and with no room set.
            clearState()
        }
    }


    /**
     * Makes no server call and joins nothing. It only logs the current channel, marks this user as
     * a viewer and opens the page.
     */
    fun enterAsViewer() {
        LogUtil.debug("dev_liveshow", "我加入房间，channel:${roomInfo?.agoraChannel}")
        host = false
        goToLivePage()
    }

    companion object {

        /**
         * Created on first access to instance, with the synchronized lazy mode guarding that
         * creation across threads.
         */
        private val lazyInstance: Lazy<LiveShowManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LiveShowManager()
        }

        val instance: LiveShowManager by lazyInstance
    }


}
