/*
 * Shares content described by the page, parsed with Gson into ShareInfo.BaseShare, either to an
 * in-app contact or through the system share helpers. Type 1 with fileType 2 or 3 forwards the
 * description and short link as a text message to the contact picker. Type 2 shares an image
 * through ShareHelper, and type 3 shares text for a result with request code 10001. Any exception
 * during parsing or dispatch is logged, and the result is null.
 */
package vchat.common.webevent;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.utils.GsonUtil;
import com.kevin.core.utils.LogUtil;

import vchat.common.entity.TransmitResourceBean;
import vchat.common.entity.response.ShareInfo;
import vchat.common.share.ShareHelper;
import vchat.common.web.event.Event;

public class ShareEvent extends Event {

    @Override
    public String handle(String params) {
        try {
            ShareInfo.BaseShare baseShare = GsonUtil.fromJson(params, ShareInfo.BaseShare.class);
            int type = baseShare.type;
            int fileType = baseShare.fileType;
            String shortUrl = baseShare.shortUrl;
            String url = baseShare.url;
            String imgUrl = baseShare.imgUrl;
            String des = baseShare.description;
            String locFile = baseShare.locFile;
            String videoThumb = baseShare.videothumb;

            LogUtil.info("dev_web", "type:" + type + " fileType:" + fileType + " short link:" + shortUrl
                    + " 分享 url:" + url + " imgUrl:" + imgUrl + " des:" + des + " locFile:" + locFile + " videoThumb:" + videoThumb);
            if (type == 1) {

                if(fileType == 1){

                }else if(fileType == 2){
                    shareTextToContact(shortUrl, des);
                }else if(fileType == 3){
                    shareTextToContact(shortUrl, des);
                }
            } else if (type == 2) {
                // The cast requires an Activity context; a failure here is caught by the generic
                // catch below.
                ShareHelper.shareImageFile((Activity) getContext(), "", des, shortUrl, videoThumb, true);
            } else if(type == 3){
                ShareHelper.shareTextForResult((Activity)getContext(), shortUrl, "", des, 10001);
            }
        }catch (Exception e){
            LogUtil.error("ShareEvent", e.getMessage(), e);
            e.printStackTrace();
        }

        return null;
    }

    private void shareTextToContact(String shortUrl, String des) {
        // The text is the description, a space, CRLF, then the link, so des "Hi" and shortUrl
        // "abc" give "Hi \r\nabc".
        TransmitResourceBean.LocalResource.TextLocal textBody = new TransmitResourceBean.LocalResource.TextLocal(des + " \r\n" + shortUrl);
        TransmitResourceBean resourceBean = new TransmitResourceBean(new TransmitResourceBean.LocalResource(textBody));
        // The bean travels as a Parcelable extra under key_resource_bean to the transmit search
        // screen.
        Postcard build = ARouter.getInstance().build("/contacts/search/transmit");
        build.withParcelable("key_resource_bean", resourceBean);
        build.navigation(getContext());
    }
}
