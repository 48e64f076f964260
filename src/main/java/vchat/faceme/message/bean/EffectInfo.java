/*
 * Holds the effect list parsed under shoot_tools; @Keep stops code shrinking from removing or
 * renaming the class.
 */
package vchat.faceme.message.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class EffectInfo {

    private List<EffectBean> shoot_tools;

    public List<EffectBean> getShoot_tools() {
        return shoot_tools;
    }

    public void setShoot_tools(List<EffectBean> shoot_tools) {
        this.shoot_tools = shoot_tools;
    }
}
