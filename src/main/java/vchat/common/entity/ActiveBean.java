package vchat.common.entity;

import androidx.annotation.Keep;

/**
 * The activity info of ActiveResponse's "info" key. Nothing in the app reads its fields yet, so
 * it decodes none.
 */
@Keep
public class ActiveBean {
}
