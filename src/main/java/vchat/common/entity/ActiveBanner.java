/*
 * Holds a banner's name, picture URL and link URL. isEmpty() is true when either URL is null or
 * empty, and it ignores name.
 */
package vchat.common.entity;

import android.text.TextUtils;

public class ActiveBanner {
    public String getLinkUrl() {
        return link_url;
    }

    public String getPictureUrl() {
        return picture_url;
    }

    String name;
    String picture_url;
    String link_url;

    public boolean isEmpty(){
        if(TextUtils.isEmpty(picture_url) || TextUtils.isEmpty(link_url)){
            return true;
        }else{
            return false;
        }

    }

}
