/*
 * Holds one RoomUser reference, null by default, through a getter and setter.
 */
package vchat.common.event;

import vchat.common.entity.RoomUser;

public class RoomJoinedVipUserEvent {

    public RoomUser getVipUser() {
        return vipUser;
    }

    public void setVipUser(RoomUser vipUser) {
        this.vipUser = vipUser;
    }

    RoomUser vipUser;
}
