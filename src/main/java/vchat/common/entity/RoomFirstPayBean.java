/*
 * Reports the int flag is_first_pay as a boolean that is true only when the flag equals 1.
 */
package vchat.common.entity;

public class RoomFirstPayBean {

    private int is_first_pay;

    public boolean getIs_first_pay() {
        return is_first_pay == 1;
    }

    public void setIs_first_pay(int is_first_pay) {
        this.is_first_pay = is_first_pay;
    }
}
