/*
 * Pairs a userId with a hiUserId under an optional Long id, with plain getters and setters and
 * both user ids defaulting to 0.
 */
package vchat.common.greendao.user;

public class UserSayHi {

    /**
     * Boxed so it can stay null until set, unlike the two primitive ids.
     */
    private Long id;

    private long userId = 0;

    private long hiUserId = 0;

    public UserSayHi(Long id, long userId, long hiUserId) {
        this.id = id;
        this.userId = userId;
        this.hiUserId = hiUserId;
    }

    public UserSayHi() {
    }

    public long getHiUserId() {
        return this.hiUserId;
    }

    public Long getId() {
        return this.id;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setHiUserId(long hiUserId) {
        this.hiUserId = hiUserId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
