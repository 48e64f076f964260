package vchat.common.web.constant;

/**
 * Extra keys of the intent that opens WebActivity: the url and title travel in a bundle under
 * KEY_BUNDLE.
 */
public class WebConstant {
    public static final String KEY_URL = "key_url";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_BUNDLE = "key_bundle";
}
