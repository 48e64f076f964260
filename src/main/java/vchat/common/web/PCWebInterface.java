/*
 * Bridges JavaScript in the page to native code. Most methods turn a page call into an EventType
 * name plus a string argument, often a small JSON object built here, and hand both to
 * dispatchEvent, which runs the matching Event on the WebView's thread. A few methods act directly
 * instead: they return data to the page, post to EventBus, log out, finish the top activity or
 * start a browser intent. Every instance reads its WebView, context and URL through the one
 * WebDelegate it was created with.
 */
package vchat.common.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.appsflyer.AppsFlyerLib;
import com.inno.innosecure.InnoSecureUtils;
import com.kevin.core.app.AppManager;
import com.kevin.core.app.KlCore;
import com.kevin.core.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.entity.response.UserInfo;
import vchat.common.event.ErrorPageEvent;
import vchat.common.manager.UserManager;
import vchat.common.util.ChannelUtil;
import vchat.common.util.DeviceInfoUtil;
import vchat.common.util.FMUtil;
import vchat.common.util.ParamsUtils;
import vchat.common.web.event.Event;
import vchat.common.web.event.EventManager;
import vchat.common.web.event.EventType;
import vchat.common.web.fragment.WebDelegate;

public final class PCWebInterface{
    private final WebDelegate delegate;
    /**
     * Instances come only from create. The delegate is queried at each page call, so its WebView,
     * context and URL are looked up then and not fixed here.
     */
    private PCWebInterface(WebDelegate delegate){this.delegate=delegate;}
    public static PCWebInterface create(WebDelegate delegate){return new PCWebInterface(delegate);}
    private void dispatchEvent(final String eventName,final String params){
        delegate.getWebView().post(new Runnable() {
            @Override
            public void run() {
                Event event=EventManager.getInstance().getEvent(eventName);
                if(event!=null){
                    event.setDelegate(delegate);
                    event.setContext(delegate.getContext());
                    event.setUrl(delegate.getUrl());
                    event.execute(params);
                }
            }
        });
    }
    @JavascriptInterface
    public void playMedia(String videoUrl){
        // The raw URL is logged and passed unchanged as the VIDEOPLAYER argument.
        LogUtil.info("app_web","视频地址："+videoUrl);
        dispatchEvent(EventType.VIDEOPLAYER.name(),videoUrl);
    }
    @JavascriptInterface
    public void jumpLogin(){
        FMUtil.logoutSafely();
    }
    @JavascriptInterface
    public void jumpOffline(){
        // This goes through the default EventBus rather than EventManager, so whichever subscriber
        // takes ErrorPageEvent handles it.
        ErrorPageEvent event=new ErrorPageEvent();
        EventBus.getDefault().post(event);
    }
    @JavascriptInterface
    public void getCamera(String materialId){
        // The material id string goes unchanged to the RECORD event.
        LogUtil.info("app_web","道具id："+materialId);
        dispatchEvent(EventType.RECORD.name(),materialId);
    }
    @JavascriptInterface
    public void openRewardAd(int adId,String action){
        // Reward-ad calls share REWARDAD and differ by action: 1 here with the page's callback
        // name, 0 in preloadAd with no callback. For adId 7 and callback onDone the argument is
        // {"adId":7,"action":1,"callback":"onDone"}. A null callback makes put drop the key. A
        // JSON error is only printed, and nothing is dispatched.
        try{
            JSONObject params=new JSONObject();
            params.put("adId",adId);
            params.put("action",1);
            params.put("callback",action);
            dispatchEvent(EventType.REWARDAD.name(),params.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void preloadAd(int adId){
        try{
            JSONObject params=new JSONObject();
            params.put("adId",adId);
            params.put("action",0);
            dispatchEvent(EventType.REWARDAD.name(),params.toString());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openBannerAd(String position){
        try{
            JSONObject params=new JSONObject();
            params.put("action",0);
            params.put("params",position);
            dispatchEvent(EventType.BANNERAD.name(),params.toString());
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void closeBannerAd(int adId){
        try{
            JSONObject params=new JSONObject();
            params.put("action",1);
            params.put("adId",adId);
            dispatchEvent(EventType.BANNERAD.name(),params.toString());
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void interstitialAdPreLoad(int adId){
        try{
            JSONObject params=new JSONObject();
            params.put("action",0);
            params.put("adId",adId);
            dispatchEvent(EventType.INTERSTITIALAD.name(),params.toString());
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void openInterstitialAd(int adId,String action){
        try{
            JSONObject params=new JSONObject();
            params.put("action",1);
            params.put("adId",adId);
            params.put("callback",action);
            dispatchEvent(EventType.INTERSTITIALAD.name(),params.toString());
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void callNative(String params){
        dispatchEvent(EventType.CALLNATIVE.name(),params);
    }
    @JavascriptInterface
    public void backUrl(String params){
        dispatchEvent(EventType.BACK_URL.name(),params);
    }
    @JavascriptInterface
    public String getcrypto(String content){
        // The page gets this result as the call's return value. The bytes from secureSo are
        // Base64-encoded with NO_WRAP, so the string holds only Base64 characters and no line
        // breaks, and it can sit inside the hand-built JSON string without escaping.
        return "{\"params\":\""+ Base64.encodeToString(InnoSecureUtils.secureSo(delegate.getContext(),content,"vchat.faceme"),Base64.NO_WRAP)+"\"}";
    }
    /**
     * The user's session and the device's ids go only to a page from the origin the app opened;
     * any other page gets an empty object.
     */
    @JavascriptInterface
    public String getAppInfo(){
        JSONObject jsonObject=new JSONObject();
        if(!delegate.isOnOpenedOrigin()){
            return jsonObject.toString();
        }
        // A failure while filling fields is only printed, and the object is returned with whatever
        // was added before it, so the page can receive a partial result.
        try{
            UserInfo info=UserManager.getInstance().getUserInfo();
            // With no user info, the user fields are left out but the device and app fields are
            // still sent.
            if(info!=null){
                jsonObject.put("uid",info.userId);
                jsonObject.put("avatar",info.getThumbnailAvatar());
                jsonObject.put("nick_name",info.nickname);
                jsonObject.put("token",info.token);
                jsonObject.put("country_id",info.nation);
                jsonObject.put("pay_type",info.type);
            }
            jsonObject.put("version", DeviceInfoUtil.getVersionName(delegate.getContext()));
            jsonObject.put("os_version",String.valueOf(DeviceInfoUtil.getOsVersion()));
            jsonObject.put("device_code", DeviceInfoUtil.getDeviceCode(delegate.getContext()));
            jsonObject.put("channel", ChannelUtil.getChannel(delegate.getContext()));
            jsonObject.put("platform",1);
            jsonObject.put("device_ip",NetUtil.getIpAddress(delegate.getContext()));
            jsonObject.put("network",NetUtil.getNetworkType(delegate.getContext()));
            jsonObject.put("device_brand", DeviceInfoUtil.getDeviceBrand());
            jsonObject.put("device_version",DeviceInfoUtil.getDeviceVersion());
            jsonObject.put("lan",ParamsUtils.getServerLanguageId(KlCore.getAppContext().getResources().getConfiguration().locale));
            jsonObject.put("appflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(delegate.getContext()));
            jsonObject.put("app_key","mimo");
            jsonObject.put("package_name",KlCore.getAppContext().getPackageName());
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    @JavascriptInterface
    public void gotoConversation(String uid,String avatar){
        // The uid goes under "ryId" and the second argument under "message". A JSON error is
        // printed, but the event is still dispatched with whatever was put.
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject.put("ryId",uid);
            jsonObject.put("message",avatar);
        }catch (JSONException e){
            e.printStackTrace();
        }
        dispatchEvent(EventType.GO_CONVERSATION.name(),jsonObject.toString());
    }
    @JavascriptInterface
    public void closeWebView(){
        // The event receives null as its argument.
        dispatchEvent(EventType.FINSIH_PAGE.name(),null);
    }
    @JavascriptInterface
    public void getQuit(){
        AppManager.getInstance().finishTopActivity();
    }
    @JavascriptInterface
    public void openBrowser(String url){
        // A null URL is ignored; any other string is parsed as is. If no app handles the browsable
        // VIEW intent, the failure is only printed.
        if(url==null)return;
        Intent intent=new Intent(Intent.ACTION_VIEW);
        Uri content_url=Uri.parse(url);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(content_url);
        try{
            delegate.getContext().startActivity(intent);
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void showShareToast(String location){
        dispatchEvent(EventType.SHARE.name(),location);
    }
    @JavascriptInterface
    public void getGooglePay(String params){
        dispatchEvent(EventType.GOOGLEPAY.name(),params);
    }
    @JavascriptInterface
    public void hideTopBar(){
        dispatchEvent(EventType.HIDE_TOPBAR.name(),null);
    }
    @JavascriptInterface
    public void showTopBar(){
        dispatchEvent(EventType.SHOW_TOPBAR.name(),null);
    }
    @JavascriptInterface
    public void downLoadImage(String uri,String callback){
        // Builds a SAVE_FILE request with action 1, the image URI and the page's callback name.
        JSONObject params=new JSONObject();
        try{
            params.put("action",1);
            params.put("url",uri);
            params.put("callback",callback);
            dispatchEvent(EventType.SAVE_FILE.name(),params.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
