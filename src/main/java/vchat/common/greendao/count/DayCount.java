/*
 * Holds a count for one day together with a timestamp and a day string; there is no logic beyond
 * field access.
 */
package vchat.common.greendao.count;

public class DayCount {
    private long timestamp = 0;
    private int count = 0;
    private String day;

    /**
     * Arguments run timestamp, day, count, unlike the field order; the no-argument constructor
     * leaves day null and both numbers 0.
     */
    public DayCount(long timestamp, String day, int count) {
        this.timestamp = timestamp;
        this.day = day;
        this.count = count;
    }

    public DayCount() {
        super();
    }

    public int getCount() {
        return this.count;
    }


    public long getTimestamp() {
        return this.timestamp;
    }

    public String getDay() {
        return this.day;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
