/*
 * Wraps a list of GameInfo entries, each holding a category, a sub-category, an icon URL, an H5
 * address and an AdapterAdPresenter.AdContent.
 */
package vchat.common.entity;

import java.util.List;

import vchat.common.ad.AdapterAdPresenter;

public class GameCenterBean {

    /**
     * Null until set; getList returns the stored list itself, not a copy.
     */
    private List<GameInfo> list;

    public List<GameInfo> getList() {
        return list;
    }

    public void setList(List<GameInfo> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so each GameInfo holds a reference to its enclosing GameCenterBean
     * and can only be constructed through an instance of one.
     */
    public class GameInfo {
        private int category;
        private int sub_category;
        private String icon_url;
        private String h5_address;
        private AdapterAdPresenter.AdContent adContent;

        public AdapterAdPresenter.AdContent getAdContent() {
            return adContent;
        }

        public void setAdContent(AdapterAdPresenter.AdContent adContent) {
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getH5_address() {
            return h5_address;
        }

        public void setH5_address(String h5_address) {
            this.h5_address = h5_address;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public int getSub_category() {
            return sub_category;
        }

        public void setSub_category(int sub_category) {
            this.sub_category = sub_category;
        }


    }
}
