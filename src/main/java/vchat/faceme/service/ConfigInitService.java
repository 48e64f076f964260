/*
 * Loads server configuration at startup. onHandleIntent fetches the app-start config
 * synchronously, keeps the stored login.skipedUser, saves the config and posts GotAppStartEvent.
 * It then starts two background requests that send CPU frequency, core count, hardware, board and
 * OS release. Those requests store the media and camera configs as JSON in the "server_config"
 * preferences. The media response also seeds the first FaceBean beauty row when the local table is
 * empty.
 */
package vchat.faceme.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.rxtools.RxTools;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import vchat.common.analytics.Analytics;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.event.GotAppStartEvent;
import vchat.common.greendao.DbManager;
import vchat.common.greendao.faceu.FaceBean;
import vchat.common.manager.ConfigManager;
import vchat.common.util.DeviceInfo;
import vchat.common.util.ParamsUtils;
import vchat.faceme.R;

@Keep
public class ConfigInitService extends IntentService {

    public ConfigInitService() {
        super(ConfigInitService.class.getName());
    }

    /**
     * The CPU details are nested as a JSON object under "cpu". The media config is saved inside
     * doInBackground, so onResult has nothing left to do.
     */
    private void getConfig() throws JSONException {

        JsonObject object = new JsonObject();
        object.addProperty("mhz", DeviceInfo.getMaxCpuFreq());
        object.addProperty("cores", DeviceInfo.getCpuCoreCount());
        object.addProperty("model", Build.HARDWARE);
        Map<String, Object> deviceParams = new WeakHashMap<>();
        deviceParams.put("vendor", Build.BOARD);
        deviceParams.put("os", Build.VERSION.RELEASE);
        deviceParams.put("cpu", object);
        RxTools.runOnNewThread(new RxTools.IRxNewThreadWithError<ConfigInfo.MediaConfig>() {
            @Override
            public void onResult(ConfigInfo.MediaConfig mediaConfig) {

            }

            @Override
            public ConfigInfo.MediaConfig doInBackground(Object obj) {
                ConfigInfo.MediaConfig mediaConfig;
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat/common/commonApi/getMediaConfig");
                builder.setParams(deviceParams);
                mediaConfig = builder.syncClient(ConfigInfo.MediaConfig.class).create();
                saveMediaConfig(mediaConfig);
                return mediaConfig;
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }

    /**
     * Creates channel "vchat" at IMPORTANCE_MIN before building the notification.
     * NotificationChannel exists only from API 26, which is why the RequiresApi bound is set.
     * Re-creating an existing channel does not fail.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private Notification getNotification() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.small_logo);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.hellow_logo));
        mBuilder.setChannelId("vchat");

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("vchat","vchat.faceme", NotificationManager.IMPORTANCE_MIN);
        notificationManager.createNotificationChannel(channel);

        Notification notification = mBuilder.build();

        return notification;
    }

    /**
     * Sends the same device parameters as getConfig, but here the camera config is saved in
     * onResult rather than inside doInBackground.
     */
    private void getRecordConfig() throws JSONException {
        JsonObject object = new JsonObject();
        object.addProperty("mhz", DeviceInfo.getMaxCpuFreq());
        object.addProperty("cores", DeviceInfo.getCpuCoreCount());
        object.addProperty("model", Build.HARDWARE);
        Map<String, Object> deviceParams = new WeakHashMap<>();
        deviceParams.put("vendor", Build.BOARD);
        deviceParams.put("os", Build.VERSION.RELEASE);
        deviceParams.put("cpu", object);
        RxTools.runOnNewThread(new RxTools.IRxNewThreadWithError<ConfigInfo.RecordConfig>() {

            @Override
            public void onResult(ConfigInfo.RecordConfig recordConfig) {
                saveRecordConfig(recordConfig);
            }

            @Override
            public ConfigInfo.RecordConfig doInBackground(Object obj) {
                ConfigInfo.RecordConfig recordConfig;
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat/common/commonApi/getCameraConfig");
                builder.setParams(deviceParams);
                recordConfig = builder.syncClient(ConfigInfo.RecordConfig.class).create();
                return recordConfig;
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * Seeds a row only when no FaceBean exists, so values already stored locally are never
     * overwritten. Beauty values come from config.beauty.faceunity and shape values from
     * config.shape.faceunity. A missing section throws and is reported, and the preference write
     * below still runs.
     */
    private void saveMediaConfig(ConfigInfo.MediaConfig config) {
        try {
            List<FaceBean> localBeans = DbManager.getCurrentInstance().loadAll(FaceBean.class);
            if (localBeans == null || localBeans.isEmpty()) {
                ConfigInfo.Faceunity faceunity = config.beauty.faceunity;
                FaceBean bean = new FaceBean();
                bean.mRedLevel = faceunity.red;
                bean.mEyeBright = faceunity.bright;
                bean.mColorLevel = faceunity.white;
                bean.mToothWhiten = faceunity.tooth;
                bean.mBlurLevel = faceunity.skin;
                faceunity = config.shape.faceunity;
                bean.mEyeEnlarging = faceunity.eye;
                bean.mCheekThinning = faceunity.face;
                bean.mIntensityNose = faceunity.nose;
                bean.mIntensityChin = faceunity.jaw;
                DbManager.getCurrentInstance().insert(bean);
            }
        } catch (Exception e) {
            Analytics.getInstance().reportException(e);
        }
        getSharedPreferences("server_config", Context.MODE_PRIVATE).edit().putString("media_config", new Gson().toJson(config)).apply();
    }

    private void saveRecordConfig(ConfigInfo.RecordConfig config) {
        getSharedPreferences("server_config", Context.MODE_PRIVATE).edit().putString("record_config", new Gson().toJson(config)).apply();
    }

    /**
     * The synchronous create call blocks only the IntentService worker thread.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            RestClientBuilder builder = RestClient.builder();
            builder.setUrl("/xchat/common/commonApi/AppStart");
            ParamsUtils.passThrough(null);
            builder.setParams(null);
            ConfigInfo configInfo = builder.syncClient(ConfigInfo.class).create();
            // A null response skips the save and the event, but both device-config requests still
            // run.
            if (configInfo != null) {
                // If no config is stored yet this line throws. The outer catch then swallows the
                // exception, so the event and both follow-up requests are skipped.
                configInfo.login.skipedUser = ConfigManager.getInstance().getConfigInfo().login.skipedUser;
                ConfigManager.getInstance().setConfigInfo(configInfo);
                GotAppStartEvent event = new GotAppStartEvent();
                // Posted after setConfigInfo, so subscribers that read ConfigManager see the new
                // config.
                EventBus.getDefault().post(event);
            }
            getConfig();
            getRecordConfig();
        } catch (JSONException e) {
            Analytics.getInstance().reportException(e);
        } catch (Exception e) {
        }
    }
}
