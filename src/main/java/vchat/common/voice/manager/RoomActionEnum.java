/*
 * Room lifecycle actions: joining or leaving, and opening or closing the page.
 */
package vchat.common.voice.manager;

public enum RoomActionEnum {

    JOINED_ROOM,
    LEAVE_ROOM,
    OPEN_ROOMPAGE,
    CLOSE_ROOMPAGE;
}
