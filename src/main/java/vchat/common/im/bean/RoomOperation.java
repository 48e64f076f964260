package vchat.common.im.bean;

/**
 * Seat and mic actions in a voice room. Refer to them by name, since adding or moving constants
 * changes their ordinal values.
 */
public enum RoomOperation {
    APPLY_MICRO,//申请上麦
    AGREE_MICRO,//同意申请上麦
    INVITE_MICRO,//邀请上麦
    REJECT_INVITE, //拒绝邀请上麦
    ACCEPT_INVITE, //同意邀请上麦
    GETON_MICRO, //上麦消息
    GETOFF_MICRO, //下麦消息
    CLOSE_SEAT,//关闭座位
    OPEN_SEAT,//打开座位
    CLOSE_MICRO, //禁止上麦
    OPEN_MICRO, //允许上麦
    CLOSE_ROOM, //close room
    BEEN_KICK_SEAT //被踢下麦
}
