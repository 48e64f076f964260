/*
 * Pairs a user id with an integer source code taken from the constants below, through plain
 * getters and setters.
 */
package vchat.common.greendao.user;

public class UserSource {
    private long userId;
    /**
     * Meant to hold one of the SOURCE_ values 0 to 5, but nothing here checks the range.
     */
    private int source;

    /**
     * This constant is private, so outside code cannot refer to 0 by name, yet the no-arg
     * constructor leaves source at 0.
     */
    private static final int SOURCE_UNKNOW = 0;
    public static final int SOURCE_SEARCH = 1;
    public static final int SOURCE_MAP = 2;
    public static final int SOURCE_CONTACT = 3;
    public static final int SOURCE_MESSAGE_RECOMMEND = 4;
    public static final int SOURCE_MESSAGE_GROUP = 5;

    public UserSource(long userId, int source) {
        this.userId = userId;
        this.source = source;
    }

    public UserSource() {
    }

    public int getSource() {
        return this.source;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
