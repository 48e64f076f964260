/*
 * Extends UserInfo with a nested UserInfo named mcn_info and an is_online int.
 */
package vchat.common.entity;

import vchat.common.entity.response.UserInfo;

public class AnchorResponse extends UserInfo {

    public UserInfo   mcn_info;
    public int  is_online;
}
