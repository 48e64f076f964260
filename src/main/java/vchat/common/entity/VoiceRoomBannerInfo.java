/*
 * Serializable holder for a voice room's banner entries, each giving an id, name, icon, type, jump
 * address, local path and gift id. Both classes are plain get/set beans whose only other logic is
 * toString.
 */
package vchat.common.entity;

import java.io.Serializable;
import java.util.List;

public class VoiceRoomBannerInfo implements Serializable {


    /**
     * Null until set; getBanner_list returns this same list object, so changes made through it
     * change this holder.
     */
    private List<VoiceRoomGameInfo> banner_list;

    public List<VoiceRoomGameInfo> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(
        List<VoiceRoomGameInfo> banner_list) {
        this.banner_list = banner_list;
    }

    @Override
    public String toString() {
        // Concatenation calls each entry's toString, and a null list prints as "null".
        return "VoiceRoomBannerInfo{" + "banner_list=" + banner_list + '}';
    }


    /**
     * Non-static inner class, so each entry is bound to an enclosing VoiceRoomBannerInfo instance,
     * and Java serialization of an entry also writes that enclosing object.
     */
    public class VoiceRoomGameInfo implements Serializable {

        private int id;
        private String name;
        private String icon;
        private int type;
        private String jump_address;
        private String local_path;
        private int gift_id;

        public int getGift_id() {
            return gift_id;
        }

        public void setGift_id(int gift_id) {
            this.gift_id = gift_id;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getJump_address() {
            return jump_address;
        }

        public String getLocal_path() {
            return local_path;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setJump_address(String jump_address) {
            this.jump_address = jump_address;
        }

        public void setLocal_path(String local_path) {
            this.local_path = local_path;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // gift_id is not part of this text.
            return "VoiceRoomGameInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", type=" + type +
                ", jump_address='" + jump_address + '\'' +
                ", local_path='" + local_path + '\'' +
                '}';
        }
    }
}
