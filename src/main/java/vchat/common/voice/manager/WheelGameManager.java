/*
 * Keeps the client-side state of a room's wheel game and exposes the server calls that create,
 * review, join, start and dismiss it. That state is the current WheelGame, the pending applicant
 * and a WheelGameConfig. Incoming wheel-game contents, fetched game info and dismissals are
 * applied through a main-looper Handler, so those changes run in order on the main thread. Each
 * change is announced on the default EventBus with WheelGameEvent, WheelGameActionEvent,
 * ApplyWheelGameEvent or RoomMessageEvent. Game status becomes 1 on creation and 2 once a started
 * game has members and a kick list. Finishing posts a winner message before dropping the game.
 */
package vchat.common.voice.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.innotech.deercommon.bean.base.BaseResponse;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.utils.LogUtil;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vchat.common.R;
import vchat.common.entity.RoomUser;
import vchat.common.entity.WheelGame;
import vchat.common.event.ApplyWheelGameEvent;
import vchat.common.event.RoomMessageEvent;
import vchat.common.event.WheelGameActionEvent;
import vchat.common.event.WheelGameEvent;
import vchat.common.greendao.im.room.ImWheelGameActionBean;
import vchat.common.greendao.im.room.ImWheelGameAskBean;
import vchat.common.greendao.im.room.ImWheelGameStartBean;
import vchat.common.im.bean.RoomMessage;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.voice.ResWheelGameInfo;
import vchat.common.voice.RoomInfo;
import vchat.common.widget.CommonToast;

/**
 * 房间内转盘管理
 */
public class WheelGameManager {
    /**
     * Null until setConfig is called; within this class it is only stored, returned and cleared by
     * reset.
     */
    WheelGameConfig config;
    /**
     * The current game, or null when none is known; it is replaced wholesale by create and start
     * contents and by fetchGameInfo.
     */
    WheelGame game;
    /**
     * First pending applicant; while it is set, further apply contents are ignored.
     */
    RoomUser applyUser;

    /**
     * Runs on the main looper. what 0 marks the game ready (status 1) and what 1 marks it started
     * (status 2); 2 and 3 are only logged. In this class only sendGameStartMessage sends a message
     * here, always with what 1.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LogUtil.debug("dev_wheel", "游戏启动");
                    markGameReady();
                    break;
                case 1:
                    LogUtil.debug("dev_wheel", "游戏正式开始");
                    markGameStarted();
                    break;
                case 2:
                    LogUtil.debug("dev_wheel", "游戏结束了");
                    break;
                case 3:
                    LogUtil.debug("dev_wheel", "有人淘汰了 userId:" + msg.obj);
                    break;
            }
        }
    };

    /**
     * Asks the handler to mark the game started only when both the member list and the kick list
     * are non-empty. A freshly created game has a one-element kick list, so its member list
     * decides. Status 2 is set on a later loop pass, not within this call.
     */
    private void sendGameStartMessage() {
        if (game != null
                && game.getMembersList() != null
                && game.getMembersList().size() != 0
                && game.getKickList() != null
                && game.getKickList().length != 0) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else {
            LogUtil.debug("dev_wheel", "没有人员玩什么？");
        }
    }

    /** Adds the user to the current game; a join heard while no game exists here is ignored. */
    private void userJoinGame(RoomUser fromUser) {
        LogUtil.debug("dev_wheel", "userJoinGame:" + fromUser.getUserId());
        if (game == null) {
            return;
        }
        // Joins are appended without a duplicate check, so a repeated join content lists the user
        // twice.
        game.getMembersList().add(fromUser);
        WheelGameActionEvent event = new WheelGameActionEvent();
        // Action 0 tells subscribers the member list changed; clearGameState posts action 1
        // instead.
        event.setAction(0);
        EventBus.getDefault().post(event);
    }

    /**
     * Linear search of the member list by createId; null when there is no game or the creator is
     * not among the members.
     */
    private RoomUser findCreatorUser() {
        // 找到游戏创建者
        if (game != null) {
            for (RoomUser roomUser : game.getMembersList()) {
                if (roomUser.getUserId() == game.getCreateId()) {
                    return roomUser;
                }
            }
        }
        return null;
    }

    /**
     * Same search by winUserId; null when there is no game or no member matches.
     */
    private RoomUser findWinnerUser() {
        // 找到中奖用户
        if (game != null) {
            for (RoomUser roomUser : game.getMembersList()) {
                if (roomUser.getUserId() == game.getWinUserId()) {
                    return roomUser;
                }
            }
        }
        return null;
    }

    /**
     * Lazily created single instance, reached through getInstance by RoomMessageManager and other
     * callers.
     */
    private static final class HOLDER {
        public static final WheelGameManager instance = new WheelGameManager();
    }

    public static WheelGameManager getInstance() {
        return WheelGameManager.HOLDER.instance;
    }

    /**
     * Requires a non-null game. Sets status 1 and posts a WheelGameEvent with no fields set, so
     * subscribers read the state back through getGame.
     */
    private void markGameReady() {
        game.setStatus(1);
        WheelGameEvent event = new WheelGameEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * Drops the game and applicant, marks the room info not loaded and posts WheelGameActionEvent
     * action 1. Used for start contents of type 2 and 3 and after dismissGame; config is kept.
     */
    private void clearGameState() {
        this.game = null;
        this.applyUser = null;
        RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
        if (roomInfo != null) {
            roomInfo.setLoaded(false);
        }


        WheelGameActionEvent event = new WheelGameActionEvent();
        event.setAction(1);
        EventBus.getDefault().post(event);
    }

    /**
     * Requires a non-null game; status 2 is the started state that sendGameStartMessage leads to.
     */
    private void markGameStarted() {
        game.setStatus(2);
        WheelGameEvent event = new WheelGameEvent();
        EventBus.getDefault().post(event);
    }

    public void setConfig(WheelGameConfig config) {
        this.config = config;
    }

    // 开始游戏
    public BaseResponse startGameRequest(long gameId) {
        // The request is built with syncClient and its response is returned to the caller. The
        // room id comes from RoomManager's current room info, which must be non-null, and the game
        // id goes out as heart_draw_id.
        long roomId = RoomManager.getInstance().getRoomInfo().getRoomId();
        LogUtil.debug("dev_wheel", "开始游戏，roomId" + roomId + " gameId:" + gameId);
        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat/user/userApi/StartHeartDraw");
        builder.putBodyParam("room_id", roomId);
        builder.putBodyParam("heart_draw_id", gameId);
        BaseResponse response = builder.syncClient(BaseResponse.class).create();
        return response;
    }

    // 向房主申请创建游戏
    public BaseResponse applyCreateGame(long roomId) {
        // Unlike startGameRequest, this takes the room id as an argument instead of reading
        // RoomManager's room info.
        LogUtil.debug("dev_wheel", "准备向房主申请启动游戏，roomId" + roomId);
        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat/user/userApi/ApplyCreateHeartDraw");
        builder.putBodyParam("room_id", roomId);
        BaseResponse response = builder.syncClient(BaseResponse.class).create();
        return response;
    }

    // 结束游戏
    public void finishGame() {
        // 提示中奖用户
        RoomUser winner = findWinnerUser();
        // Must run while game is still set. The winner is looked up first, and a WHEEL_END room
        // message with the winner and winDiamond is stored and posted only if the winner is a
        // member. State is then dropped as in clearGameState, but without the action-1 event and
        // without touching config.
        if (winner != null) {
            RoomMessageEvent event = new RoomMessageEvent();
            RoomMessage message = new RoomMessage();
            message.setType(RoomMessage.ROOMMESSAGE_TYPE_WHEEL_END);
            message.setUser(winner);
            if (game != null) {
                message.setWinDiamond(game.getWinDiamond());
            }
            event.setMessage(message);
            RoomManager.getInstance().addMessage(message);
            EventBus.getDefault().post(event);
        }

        this.game = null;
        this.applyUser = null;
        RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
        if (roomInfo != null) {
            roomInfo.setLoaded(false);
        }
    }

    // 在房间中发出游戏创建者的开始消息
    public void sendCreatorMessage() {
        // Adds a WHEEL_START room message naming the creator only when the creator is in the
        // member list; it is called right after a start content replaces the game.
        RoomUser roomUser = findCreatorUser();
        if (roomUser != null) {
            RoomMessageEvent event = new RoomMessageEvent();
            RoomMessage message = new RoomMessage();
            message.setType(RoomMessage.ROOMMESSAGE_TYPE_WHEEL_START);
            message.setUser(roomUser);
            event.setMessage(message);
            RoomManager.getInstance().addMessage(message);
            EventBus.getDefault().post(event);
        }
    }

    // 同意启动游戏
    public BaseResponse agreeGameStart(long roomId, long applyUserId) {
        // Agree and refuse share the ReviewHeartDraw endpoint and differ only in action: 1 agrees,
        // 2 refuses.
        LogUtil.debug("dev_wheel", "同意开始游戏，roomId" + roomId);
        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat/user/userApi/ReviewHeartDraw");
        builder.putBodyParam("room_id", roomId);
        builder.putBodyParam("action", 1);
        builder.putBodyParam("apply_user_id", applyUserId);
        BaseResponse response = builder.syncClient(BaseResponse.class).create();
        return response;
    }

    // 创建游戏
    public BaseResponse createGameRequest(long roomId) {
        LogUtil.debug("dev_wheel", "准备启动游戏，roomId" + roomId);
        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat/user/userApi/CreateHeartDraw");
        builder.putBodyParam("room_id", roomId);
        BaseResponse response = builder.syncClient(BaseResponse.class).create();
        return response;
    }

    // 取消游戏
    public BaseResponse dismissGame(long gameId) {
        // The local state is cleared whatever the response says, on a later main-looper pass after
        // the request returns. Room info must be non-null here.
        long roomId = RoomManager.getInstance().getRoomInfo().getRoomId();
        LogUtil.debug("dev_wheel", "取消游戏，roomId" + roomId + " gameId:" + gameId);
        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat/user/userApi/DismissHeartDraw");
        builder.putBodyParam("room_id", roomId);
        builder.putBodyParam("heart_draw_id", gameId);
        BaseResponse response = builder.syncClient(BaseResponse.class).create();
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        clearGameState();
                    }
                });
        return response;
    }

    // 参与游戏
    public BaseResponse joinGame(long gameId) {
        // Only sends the request; the local member list changes only when a join action content
        // (type 2) is handled, not from this response.
        long roomId = RoomManager.getInstance().getRoomInfo().getRoomId();
        LogUtil.debug("dev_wheel", "加入游戏，roomId" + roomId + " gameId:" + gameId);
        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat/user/userApi/JoinHeartDraw");
        builder.putBodyParam("room_id", roomId);
        builder.putBodyParam("heart_draw_id", gameId);
        BaseResponse response = builder.syncClient(BaseResponse.class).create();
        return response;
    }

    // 拒绝启动游戏
    public BaseResponse refuseGameStart(long roomId, long applyUserId) {
        LogUtil.debug("dev_wheel", "不同意开始游戏，roomId" + roomId);
        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat/user/userApi/ReviewHeartDraw");
        builder.putBodyParam("room_id", roomId);
        builder.putBodyParam("action", 2);
        builder.putBodyParam("apply_user_id", applyUserId);
        BaseResponse response = builder.syncClient(BaseResponse.class).create();
        return response;
    }

    /**
     * The converted game is returned at once, but the field is assigned later on the main looper,
     * so getGame may still return the previous game right after this returns. The posted step then
     * re-checks whether the game can be marked started.
     */
    public WheelGame fetchGameInfo(long roomId) {
        LogUtil.debug("dev_wheel", "拉取游戏信息");
        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat/user/userApi/GetHeartDraw");
        builder.putBodyParam("room_id", roomId);
        ResWheelGameInfo resWheelGameInfo = builder.syncClient(ResWheelGameInfo.class).create();
        final WheelGame fetched = resWheelGameInfo.toWheelGame();
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        game = fetched;
                        sendGameStartMessage();
                    }
                });
        return fetched;
    }

    /**
     * Fetches for the current room through RxTools2Kt.execute, and load returns null when there is
     * no room info. Both callbacks are empty, so the only effect is the posted state update inside
     * fetchGameInfo.
     */
    public void refreshGameInfo() {
        RxTools2Kt.execute(
                new IExec<Object>() {
                    @Override
                    public Object load() throws Exception {
                        RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
                        if (roomInfo != null) {
                            return WheelGameManager.this.fetchGameInfo(roomInfo.getRoomId());
                        }
                        return null;
                    }

                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onError(@NotNull LocaleException e) {

                    }
                });
    }

    /**
     * Overwrites the applicant directly, without the null check that ask contents apply.
     */
    public void setApplyUser(RoomUser applyUser) {
        this.applyUser = applyUser;
    }

    public RoomUser getApplyUser() {
        return applyUser;
    }

    @Nullable
    public WheelGame getGame() {
        return game;
    }

    @Nullable
    public WheelGameConfig getConfig() {
        return config;
    }

    /**
     * Everything runs inside a posted Runnable, so contents are applied in arrival order on the
     * main thread, after this method has returned.
     */
    public void handleGameMessage(MessageContent message) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.debug("dev_wheel", "来了转盘游戏消息：" + message.toString());
                        if (message instanceof ImWheelGameActionBean) {
                            int type = ((ImWheelGameActionBean) message).getAction_type();
                            long gameId = ((ImWheelGameActionBean) message).getGameId();
                            RoomUser fromUser = ((ImWheelGameActionBean) message).getAction_user();
                            // Action 1 builds a fresh game with empty members, a one-element kick
                            // list, the sender as creator and the given game id. It replaces any
                            // previous game, marks room info loaded and sets status 1. Action 2 is
                            // a join, and other types are ignored.
                            if (type == 1) {
                                // 创建游戏，记录创建者
                                game = new WheelGame();
                                game.setMembersList(new ArrayList<>());
                                long[] arr = new long[1];
                                game.setKickList(arr);
                                game.setCreateId(fromUser.getUserId());
                                game.setGameId(gameId);
                                RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
                                if (roomInfo != null) {
                                    roomInfo.setLoaded(true);
                                }
                                markGameReady();
                            } else if (type == 2) {
                                userJoinGame(fromUser);
                            }
                        } else if (message instanceof ImWheelGameStartBean) {
                            int type = ((ImWheelGameStartBean) message).getType();
                            if (type == 1) {
                                // The start content's game replaces the local one, but its creator
                                // id is carried over from the previous local game, or 0 when there
                                // was none, so findCreatorUser can still match. Example: a game
                                // created by user 42 keeps createId 42 after starting.
                                long baseUserId = 0;
                                if (game != null) {
                                    baseUserId = game.getCreateId();
                                }
                                game = ((ImWheelGameStartBean) message).getGameInfo(); //设置开始的数据
                                game.setCreateId(baseUserId);
                                sendGameStartMessage();
                                sendCreatorMessage();
                            } else if (type == 2) {
                                // Type 2 clears the state the same way as the type 3 case below;
                                // other types do nothing.
                                clearGameState();
                            } else if (type == 3) {
                                //流局，清理状态
                                clearGameState();
                            }
                        } else if (message instanceof ImWheelGameAskBean) {
                            int askType = ((ImWheelGameAskBean) message).getAsk_type();
                            RoomUser applyUser = ((ImWheelGameAskBean) message).getAsk_user();
                            // Only the first applicant is kept and announced; later applications
                            // are dropped until clearGameState, finishGame or reset clears
                            // applyUser. Ask type 2 shows a toast, and other types are ignored.
                            if (askType == 1) {
                                if (WheelGameManager.this.applyUser == null) {
                                    WheelGameManager.this.applyUser = applyUser;
                                    // 申请游戏
                                    ApplyWheelGameEvent event = new ApplyWheelGameEvent();
                                    EventBus.getDefault().post(event);
                                }
                            } else if (askType == 2) {
                                // 拒绝申请
                                CommonToast.show(
                                        KlCore.getAppContext()
                                                .getString(R.string.owner_reject_wheel_apply));
                            }
                        }
                    }
                });
    }

    /**
     * Clears config, game and applicant without posting events or touching room info, unlike
     * clearGameState.
     */
    public void reset() {
        config = null;
        game = null;
        applyUser = null;
    }
}
