/*
 * Implements the account operations as REST calls. Each method puts its parameters in a map,
 * points a new RestClient builder at one endpoint path and returns the response parsed into the
 * given class. The Context argument is never read, and locale, channel and country come from the
 * application context instead.
 */
package vchat.account.login.model;

import android.content.Context;

import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import vchat.common.entity.response.SmsCodeResponse;
import vchat.common.entity.response.UserInfo;
import vchat.common.perferrer.GoogleReferrerManager;
import vchat.common.util.ChannelUtil;
import vchat.common.util.StringUtil;

public class AccountManagerImpl implements IAccountManager {

    @Override
    public SmsCodeResponse sendSmsCode(Context context, String countryCode, String mobi) {
        // Only the country code and phone number are sent for an SMS request.
        Map<String, Object> map = new WeakHashMap<>();
        map.put("country_code", countryCode);
        map.put("telephone", mobi);
        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat/common/commonApi/SendSms");
        builder.setParams(map);
        // The parsed SmsCodeResponse is returned straight to the caller, with no callback
        // involved.
        return builder.syncClient(SmsCodeResponse.class).create();
    }

    @Override
    public UserInfo autoRegisterOrLogin(Context context, int nation, String loginPlatform, String openId, String loginAccount) {
        // The language is lowercased before sending, so an English locale gives "en".
        Locale locale = KlCore.getAppContext().getResources().getConfiguration().locale;
        Map<String, Object> map = new WeakHashMap<>();
        // login_type is always 1; nation is sent as "nation". loginPlatform and
        // openId are not sent.
        map.put("login_type", 1);
        map.put("login_account", loginAccount);
        map.put("nation", nation);
        map.put("channel", ChannelUtil.getChannel(KlCore.getAppContext()));
        map.put("refer", GoogleReferrerManager.getInstance().getSavedReferrer());
        map.put("locale", locale.getLanguage().toLowerCase());
        map.put("locale_country", StringUtil.getCountryIso(KlCore.getAppContext()));

        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat/user/userApi/AutoRegisterOrLoginUser");
        builder.setParams(map);
        return builder.syncClient(UserInfo.class).create();
    }

    @Override
    public UserInfo registerOrLogin(Context context, int nation, String loginPlatform, String openId, String loginAccount, String smsCode) {
        Locale locale = KlCore.getAppContext().getResources().getConfiguration().locale;
        // Sends the same fields as autoRegisterOrLogin plus verification_code, to a different
        // endpoint.
        Map<String, Object> map = new WeakHashMap<>();
        map.put("login_type", 1);
        map.put("nation", nation);
        map.put("login_account", loginAccount);
        map.put("verification_code", smsCode);
        map.put("channel", ChannelUtil.getChannel(KlCore.getAppContext()));
        map.put("refer", GoogleReferrerManager.getInstance().getSavedReferrer());
        map.put("locale", locale.getLanguage().toLowerCase());
        map.put("locale_country", StringUtil.getCountryIso(KlCore.getAppContext()));
        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat/user/userApi/RegisterOrLoginUser");
        builder.setParams(map);
        return builder.syncClient(UserInfo.class).create();
    }
}
