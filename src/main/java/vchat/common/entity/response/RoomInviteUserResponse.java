/*
 * Holds the two user lists for a room invite screen, online users and requesting users. Each list
 * comes with its own count and a shared last_score value.
 */
package vchat.common.entity.response;

import java.util.List;

import vchat.common.entity.RoomUser;

public class RoomInviteUserResponse {



    /**
     * Both lists are declared in one statement and are matched by their field names.
     */
    List<RoomUser> online_users,request_users;
    /**
     * Kept as the string the server sends, while RoomOnlineUserResponse holds its last_score as a
     * long.
     */
    String last_score;
    /**
     * Counts come straight from the server and need not equal the list sizes.
     */
    int online_num,request_num;

    public String getLast_score() {
        return last_score;
    }

    public int getOnline_num() {
        return online_num;
    }

    public List<RoomUser> getOnline_users() {
        return online_users;
    }

    public int getRequest_num() {
        return request_num;
    }

    public List<RoomUser> getRequest_users() {
        return request_users;
    }


}
