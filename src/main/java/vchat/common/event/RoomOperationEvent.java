/*
 * Bundles a RoomOperation, a long room id, an int type and a RoomUser, each set by its own setter
 * and null or zero until then.
 */
package vchat.common.event;

import vchat.common.entity.RoomUser;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.RoomOperation;

public class RoomOperationEvent {
    RoomUser user;
    long roomId;
    int type;

    public RoomOperation getOperation() {
        return operation;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }
    /**
     * Returns the stored RoomUser typed as UserBase, which compiles only because RoomUser is
     * assignable to UserBase; callers that need RoomUser members must cast the result.
     */
    public UserBase getUser() {
        return user;
    }


    public void setOperation(RoomOperation operation) {
        this.operation = operation;
    }
    RoomOperation operation;

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(RoomUser user) {
        this.user = user;
    }

}
