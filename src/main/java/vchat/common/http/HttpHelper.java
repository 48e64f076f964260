/*
 * Returns the logged-in user's token, or an empty string when there is no user info or token.
 */
package vchat.common.http;

import vchat.common.manager.UserManager;

public class HttpHelper {

    public static String getToken() {
        String token = UserManager.getInstance().getUserInfo() != null ? UserManager.getInstance().getUserInfo().token : null;
        if (token == null) {
            token = "";
        }
        return token;
    }

}
