package vchat.faceme.message.bean;

import androidx.annotation.Keep;

/**
 * One shooting effect of EffectInfo's shoot_tools: its id and the icon shown for it.
 */
@Keep
public class EffectBean {
    private String id;
    private String icon;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }
}
