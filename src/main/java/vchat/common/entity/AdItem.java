/*
 * Mutable settings for one ad source: type, ad id, platform, placement id, enable flag, clickable
 * area, and close-button size and lock time. Getters and setters read and write the fields
 * directly, with no checks. toString prints every field except placementId.
 */
package vchat.common.entity;

public class AdItem implements Cloneable{
    /**
     * Ads declares type constants such as "banner", "reward", "interstitial" and "native" for this
     * kind of string.
     */
    String type;
    String ad_id;
    int platform;
    boolean enable;

    public String getClickable_area() {
        return clickable_area;
    }

    public int getClosebutton_locktime() {
        return closebutton_locktime;
    }

    public int getClosebutton_size() {
        return closebutton_size;
    }

    public String getAd_id() {
        return ad_id;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getPlatform() {
        return platform;
    }

    public String getType() {
        return type;
    }

    public boolean isEnable() {
        return enable;
    }

    private String clickable_area;

    private int closebutton_size;

    private int closebutton_locktime;

    /**
     * Like type, ad_id, platform and enable, this field is package-private, so classes in
     * vchat.common.entity can set it without the setter.
     */
    String placementId;

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setClickable_area(String clickable_area) {
        this.clickable_area = clickable_area;
    }

    public void setClosebutton_locktime(int closebutton_locktime) {
        this.closebutton_locktime = closebutton_locktime;
    }

    public void setClosebutton_size(int closebutton_size) {
        this.closebutton_size = closebutton_size;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AdItem{" +
                "type='" + type + '\'' +
                ", ad_id='" + ad_id + '\'' +
                ", platform=" + platform +
                ", enable=" + enable +
                ", clickable_area='" + clickable_area + '\'' +
                ", closebutton_size='" + closebutton_size + '\'' +
                ", closebutton_locktime=" + closebutton_locktime +
                '}';
    }
}
