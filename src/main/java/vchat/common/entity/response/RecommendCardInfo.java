/*
 * Holds whether a recommend card shows (is_show as an int) and a time value taken after a click.
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;

public class RecommendCardInfo {
    @SerializedName("is_show")
    public int is_show;
    @SerializedName("disappear_time_after_click")
    public long disappear_time_after_click;
}
