/*
 * Declares the account operations the login code uses: requesting an SMS code, and registering or
 * logging in with or without that code, each returning the server's parsed response.
 */
package vchat.account.login.model;

import android.content.Context;

import vchat.common.entity.response.SmsCodeResponse;
import vchat.common.entity.response.UserInfo;

public interface IAccountManager {

    SmsCodeResponse sendSmsCode(Context context, String countryCode, String mobi);

    UserInfo autoRegisterOrLogin(Context context, int nation, String loginPlatform, String openId, String loginAccount);

    UserInfo registerOrLogin(Context context, int nation, String loginPlatform, String openId, String loginAccount, String smsCode);
}
