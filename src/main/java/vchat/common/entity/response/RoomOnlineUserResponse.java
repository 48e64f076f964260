/*
 * Holds a list of room users online, the server's online count and a last_score value. The list
 * can be replaced through setUsers.
 */
package vchat.common.entity.response;

import java.util.List;

import vchat.common.entity.RoomUser;

public class RoomOnlineUserResponse {

    List<RoomUser> users;

    /**
     * Stored as a long here, unlike the string last_score in RoomInviteUserResponse.
     */
    long last_score;
    int online_num;

    public long getLast_score() {
        return last_score;
    }

    public int getOnline_num() {
        return online_num;
    }

    public List<RoomUser> getUsers() {
        return users;
    }

    public void setUsers(List<RoomUser> users) {
        this.users = users;
    }
}
