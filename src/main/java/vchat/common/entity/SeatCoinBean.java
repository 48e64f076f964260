/*
 * Holds a user_id and that user's x_coin amount, which only getters expose.
 */
package vchat.common.entity;

/**
 * 座位X币 User_id X_coin
 */
public class SeatCoinBean {

    long user_id;
    long x_coin;

    public long getUser_id() {
        return user_id;
    }

    public long getX_coin() {
        return x_coin;
    }
}
