/*
 * Holds a banner image string, a target URL, a position string and an enable flag. Each field has
 * a getter and a setter that store values without checks.
 */
package vchat.common.entity;

public class CommonBanner {

    String banner;
    String url;
    String position;
    boolean enable;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBanner() {
        return banner;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }
}
