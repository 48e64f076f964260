/*
 * Pairs the previous and new VIP info, so receivers can tell whether the user just became VIP or
 * gained diamonds.
 */
package vchat.common.manager;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Vip改变事件
 */
public class VipChangeEvent {
    private VipManager.VipInfo newVip;
    private VipManager.VipInfo oldVip;

    public VipChangeEvent(@Nullable VipManager.VipInfo oldVip, @Nonnull VipManager.VipInfo newVip) {
        this.newVip = newVip;
        this.oldVip = oldVip;
    }

    /**
     * False when there is no old info, so a first snapshot never counts as becoming VIP.
     */
    public boolean becameVip() {
        return oldVip != null && !oldVip.isVip() && newVip.isVip();
    }

    /**
     * 钻石等级升高
     */
    public boolean isLevelUp() {
        // Compares diamond counts: 10 to 20 is a level up, and a null old info never is.
        return oldVip != null && newVip.getDiamond() > oldVip.getDiamond();
    }

    @Nonnull
    public VipManager.VipInfo getNewVip() {
        return newVip;
    }

    @Nullable
    public VipManager.VipInfo getOldVip() {
        return oldVip;
    }
}
