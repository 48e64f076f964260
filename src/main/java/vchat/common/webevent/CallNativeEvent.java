/*
 * Dispatches numbered native actions requested by the web page: navigation to app screens,
 * EventBus posts, purchase analytics, H5 log events and a permission-gated gallery picker. The
 * request is JSON with an integer action and an optional data object, and each branch reads the
 * keys it needs from data. Nothing runs unless isAlive() is true and params is non-empty. A
 * missing or mistyped key throws JSONException, which is printed and ends the handling. The result
 * is always null.
 */
package vchat.common.webevent;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.utils.LogStatus;
import com.kevin.core.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.ad.interstitial.InterstitialAdManager;
import vchat.common.ad.reward.RewardAdManager;
import vchat.common.constant.Values;
import vchat.common.event.GetRewardEvent;
import vchat.common.event.GetVideoMatchChanceEvent;
import vchat.common.event.GiftPackagePaySuccessEvent;
import vchat.common.event.HostCenterAutoReplyBackEvent;
import vchat.common.helper.PermissionHelper;
import vchat.common.manager.MessageDiamondManager;
import vchat.common.picker.WebGalleryPickerActivity;
import vchat.common.provider.PageNavigation;
import vchat.common.report.BranchReport;
import vchat.common.report.FirebaseReportKt;
import vchat.common.util.LogMonitor;
import vchat.common.web.event.Event;
import vchat.common.web.view.WebActivity;

public class CallNativeEvent extends Event {
    @Override
    public String handle(String params) {
        if(isAlive() && !TextUtils.isEmpty(params)) {
            LogUtil.debug("dev_webcall", "params:"+params);
            try {
                JSONObject data = new JSONObject(params);
                if(data.has("action")){
                    // Requests without an action key are ignored, and values outside 0 to 15 match
                    // no branch and do nothing.
                    int action = data.getInt("action");
                    // jsonData stays null when the key is absent, so every branch that reads it,
                    // except action 10, needs the page to send data.
                    JSONObject jsonData = null;
                    if(data.has("data")){
                        jsonData = data.getJSONObject("data");
                    }
                    if(action == 0){
                        String page = jsonData.getString("pageName");
                        // Only the MAIN page is handled, with tabNo picking the home tab index;
                        // any other pageName is ignored.
                        if(page.equals("MAIN")){
                            int index = jsonData.getInt("tabNo");
                            PageNavigation.navigateToHomeTab(getFragment().getActivity(), index);
                        }
                    }else if(action == 1){
                        ((WebActivity) fragment.getActivity()).handleNativeCall();
                    }else if(action == 2){
                        ((WebActivity) fragment.getActivity()).handleNativeCallback();
                    }else if(action == 3){
                        GiftPackagePaySuccessEvent event = new GiftPackagePaySuccessEvent();
                        EventBus.getDefault().post(event);
                    }else if(action == 4){
                        // Action 4 takes no data and only resets the listeners of both ad managers
                        // to null.
                        RewardAdManager.getInstance().setListener(null);
                        InterstitialAdManager.getInstance().setListener(null);
                    } else if (action == 5) {
                        // Request code 10003 lets the hosting activity recognise the result in
                        // onActivityResult; getContext() must be an Activity, or the cast throws
                        // ClassCastException, which the JSONException catch does not handle.
                        ARouter.getInstance().build("/account/login/chatting_tag").navigation((Activity) getContext(), 10003);
                    } else if (action == 6) {
                        long userId = jsonData.getLong("userId");
                        Postcard build = ARouter.getInstance().build("/contacts/detail");
                        build.withLong("user_id", userId);
                        // Unlike actions 7 and 9, navigation here is called without a context.
                        build.navigation();
                    } else if (action == 7) {
                        String targetId = jsonData.getString("targetId");
                        Postcard build = ARouter.getInstance().build("/message/conversation/detail");
                        build.withString("targetId", targetId);
                        // Sends the same type value that GoConversationEvent uses for its
                        // conversation route.
                        build.withInt("type", Values.privateType);
                        build.navigation(fragment.getContext());
                    } else if (action == 8) {
                        int isRenew = jsonData.getInt("type");
                        String orderId = jsonData.getString("order_id");
                        String prizeName = jsonData.getString("name");
                        Double prizeValue = jsonData.getDouble("real_prize");
                        int payId = jsonData.getInt("product_id");
                        // Purchase reporting runs only when type is 0, so type 1 skips both the
                        // Branch and Firebase reports, whereas action 13 reports without checking
                        // type.
                        if (isRenew == 0) {
                            // Branch gets the h5 source tag, and the Firebase report follows with
                            // the same order values.
                            BranchReport.getInstance().reportPurchase(prizeValue, orderId, payId, prizeName,
                                    "h5");
                            FirebaseReportKt.reportAddPaymentInfo(getContext(), prizeValue, orderId, payId, prizeName);

                        }
                    } else if (action == 9) {
                        ARouter.getInstance().build("/contacts/match/game_center").navigation(fragment.getContext());
                    } else if (action == 10) {
                        // Only action 10 tolerates a missing data object, and in that case it does
                        // nothing.
                        if (jsonData != null) {
                            String key = jsonData.getString("log_tag");
                            String value = jsonData.getString("log_value");
                            boolean isEnd = jsonData.getBoolean("is_end");
                            // success holds the is_failed flag, so true records LogStatus.FAILED
                            // and false records LogStatus.SUCCESS.
                            boolean success = jsonData.getBoolean("is_failed");
                            //上传h5打点
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                // is_end chooses between recording the value with a final status
                                // on the tagged engine and logging it as a plain entry; an empty
                                // key or value skips both.
                                if (isEnd) {
                                    LogMonitor.getInstance().getEngine(key).recordEventWithStatus(value,
                                            success ? LogStatus.FAILED : LogStatus.SUCCESS);
                                } else {
                                    LogMonitor.getInstance().getEngine(key).log(value);
                                }
                            }
                        }
                    } else if (action == 11) {
                        // The free message is marked used before GetRewardEvent is posted to
                        // EventBus.
                        MessageDiamondManager.markFreeMessageUsed();
                        GetRewardEvent event = new GetRewardEvent();
                        EventBus.getDefault().post(event);
                    } else if (action == 12) {
                        GetVideoMatchChanceEvent chanceEvent = new GetVideoMatchChanceEvent();
                        EventBus.getDefault().post(chanceEvent);
                    } else if(action == 13){
                        String orderId = jsonData.getString("order_id");
                        String prizeName = jsonData.getString("name");
                        Double prizeValue = jsonData.getDouble("real_prize");
                        int payId = jsonData.getInt("product_id");
                        // Reads the same fields as action 8 but reports every purchase, with
                        // Firebase first and Branch second.
                        FirebaseReportKt.reportAddPaymentInfo(getContext(), prizeValue, orderId, payId, prizeName);
                        BranchReport.getInstance().reportPurchase(prizeValue, orderId, payId, prizeName,
                                "h5");
                    }else if(action == 14){
                        int resType = jsonData.getInt("res_type");
                        int fromType = jsonData.getInt("from_type");
                        // PermissionHelper needs an Activity; getContext() is cast, so a
                        // non-Activity context throws ClassCastException.
                        PermissionHelper permissionHelper = new PermissionHelper((Activity) getContext());
                        permissionHelper.setSuccessListener(value -> {
                            openGalleryPicker(resType, fromType, value);
                        });
                        permissionHelper.setFailListener(
                                (iPermissionAdapter, strings, tag) -> {
                                });
                        // Camera, storage and microphone groups are requested together; only the
                        // success listener opens the picker, and a denial ends silently.
                        permissionHelper.request("android.permission-group.CAMERA", "android.permission-group.STORAGE", "android.permission-group.MICROPHONE");
                    }else if(action == 15){
                        HostCenterAutoReplyBackEvent event = new HostCenterAutoReplyBackEvent();
                        EventBus.getDefault().post(event);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Starts WebGalleryPickerActivity for a result with request code 10004, forwarding res_type
     * and from_type as extras, so the result arrives at the hosting activity; getContext() must be
     * an Activity because it is cast.
     */
    private void openGalleryPicker(int resType, int fromType, String value) {
        Intent intent = new Intent(getContext(), WebGalleryPickerActivity.class);
        intent.putExtra("res_type", resType);
        intent.putExtra("from_type", fromType);
        ((Activity) getContext()).startActivityForResult(intent, 10004);
    }
}
