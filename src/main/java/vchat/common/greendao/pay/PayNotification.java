/*
 * Holds one recharge-result notice for a user: an optional database id, the user, the number of
 * diamonds bought, the creation time and whether it has been read. The class has no logic beyond
 * accessors and a toString that prints every field.
 */
package vchat.common.greendao.pay;

import vchat.common.DaoSession;

/**
 * 用于用户充值结果提示
 */
public class PayNotification {
    /**
     * Boxed, so unlike the other numeric fields it can be null.
     */
    private Long id;
    private long userId = 0L;
    private int buyDiamonds;
    private long createTime = 0L;
    /**
     * Starts as false, but the full constructor accepts null, in which case getRead returns null.
     */
    private Boolean read = false;

    public PayNotification(Long id, long userId, int buyDiamonds, long createTime, Boolean read) {
        this.id = id;
        this.userId = userId;
        this.buyDiamonds = buyDiamonds;
        this.createTime = createTime;
        this.read = read;
    }

    public PayNotification() {
    }

    public void clearSession(DaoSession session) {
        if (session != null) {
            session.getPayNotificationDao();
        }
    }

    public int getBuyDiamonds() {
        return this.buyDiamonds;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public Long getId() {
        return this.id;
    }

    public Boolean getRead() {
        return this.read;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setBuyDiamonds(int buyDiamonds) {
        this.buyDiamonds = buyDiamonds;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "PayNotification{" +
                "id=" + id +
                ", userId=" + userId +
                ", buyDiamonds=" + buyDiamonds +
                ", createTime=" + createTime +
                ", read=" + read +
                '}';
    }
}
