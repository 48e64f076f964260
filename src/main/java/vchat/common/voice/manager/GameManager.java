/*
 * Manages the adventure game for the voice room that RoomManager currently holds. loadAdventure
 * fetches the adventure on a background task and then either starts it or clears it. Starting
 * copies the open state of each seat onto the player in that seat, posts a StartAdventureEvent,
 * and then appends an adventure room message and posts a RoomMessageEvent for it. closeAdventure
 * sends a synchronous close request and then drops the room's local adventure.
 */
package vchat.common.voice.manager;

import com.innotech.deercommon.bean.base.BaseResponse;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vchat.common.event.RoomMessageEvent;
import vchat.common.event.StartAdventureEvent;
import vchat.common.im.bean.RoomMessage;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.provider.StorageProvider;
import vchat.common.voice.Adventure;
import vchat.common.voice.AdventurePlayer;
import vchat.common.voice.RoomInfo;
import vchat.common.voice.SeatInfo;

public class GameManager {

    /**
     * The nested HOLDER class is initialized on the first call, and JVM class initialization
     * ensures only one instance is ever created.
     */
    public static GameManager getInstance() {
        return GameManager.HOLDER.instance;
    }

    private static final class HOLDER {
        public static final GameManager instance = new GameManager();
    }

    /**
     * The request runs synchronously on the calling thread and its response is ignored. The method
     * returns true on every path, including when there is no room.
     */
    public boolean closeAdventure() {
        RoomInfo room = RoomManager.getInstance().getRoomInfo();
        if (room != null) {
            RestClientBuilder builder = RestClient.builder();
            builder.setUrl("/xchat/voiceRoom/voiceRoomApi/AdventureClose");
            builder.putBodyParam("room_id", room.getRoomId());
            builder.syncClient(BaseResponse.class).create();

            clearAdventure();
        }
        return true;
    }

    public void clearAdventure() {
        RoomInfo room = RoomManager.getInstance().getRoomInfo();
        if (room != null) {
            room.updateAdventure(null);
        }

    }

    public void sendAdventureMessage(Adventure adventure) {
        RoomMessage imRoomMessage = new RoomMessage();
        imRoomMessage.setType(RoomMessage.ROOMMESSAGE_TYPE_ADVENTURE);
        imRoomMessage.setAdventure(adventure);
        RoomManager.getInstance().addMessage(imRoomMessage);

        RoomMessageEvent event = new RoomMessageEvent();
        event.setMessage(imRoomMessage);
        EventBus.getDefault().post(event);
    }

    /**
     * flag is passed through unchanged to StartAdventureEvent.setStarted. onError is empty, so a
     * failed load leaves the current adventure as it was.
     */
    public void loadAdventure(boolean flag) {
        RoomInfo room = RoomManager.getInstance().getRoomInfo();
        if (room != null) {
            RxTools2Kt.execute(new IExec<Adventure>() {
                @Override
                public void onSuccess(Adventure adventure) {

                    // The room is read again here because it may have changed or gone away while
                    // the load was running. A null adventure or a missing room clears the
                    // adventure.
                    RoomInfo room = RoomManager.getInstance().getRoomInfo();
                    if (adventure != null && room != null) {
                        startAdventure(adventure, room, flag);
                    }
                    else {
                        clearAdventure();
                    }
                }

                @Override
                public void onError(@NotNull LocaleException e) {

                }

                @Override
                public Adventure load() throws Exception {
                    // The fetch uses the room that was captured before the task started.
                    return room.fetchAdventureInfo(StorageProvider.getInstanceLazy().resolveContext(null));
                }
            });
        }
    }

    /**
     * For each player, the first seat with a matching id wins, and players with no matching seat
     * keep their current open value. Example: a player with seatId 3 and seats [1 closed, 3 open]
     * ends up open.
     */
    public void bindSeatsToPlayers(Adventure adventure, RoomInfo room) {
        if (adventure == null || room == null) {
            return;
        }
        List<AdventurePlayer> players = adventure.getAnswers();
        List<SeatInfo> seats = room.getSeats();
        if (players != null && seats != null) {
            for (AdventurePlayer player : players) {
                for (SeatInfo seat : seats) {
                    if (player.getSeatId() == seat.getSeatId()) {
                        player.setOpen(seat.isOpen());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Seats are bound before the event is posted so subscribers see the open flags, and the room
     * message is added after the event.
     */
    public void startAdventure(Adventure adventure, RoomInfo room, boolean flag) {
        bindSeatsToPlayers(adventure, room);
        StartAdventureEvent event = new StartAdventureEvent();
        event.setAdventure(adventure);
        event.setStarted(flag);
        EventBus.getDefault().post(event);
        sendAdventureMessage(adventure);
    }
}
