/*
 * Holds a list of HistoryItem records, each with a start and end time, a room id and separate
 * video and gift coin amounts. The outer bean only wraps the list, and items are plain values read
 * and written through getters and setters.
 */
package vchat.common.entity;

import java.util.List;

public class NightHistoryListBean {

    /**
     * Null until set, so iterating getHistory() without a null check can throw.
     */
    private List<HistoryItem> history;

    public List<HistoryItem> getHistory() {
        return history;
    }

    public void setHistory(List<HistoryItem> history) {
        this.history = history;
    }

    /**
     * A non-static inner class, so code that creates one needs an enclosing NightHistoryListBean
     * instance.
     */
    public class HistoryItem {
        private long start_time;
        private long end_time;
        private int room_id;
        private int video_x_coin;
        private int gift_x_coin;

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public int getRoom_id() {
            return room_id;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public int getVideo_x_coin() {
            return video_x_coin;
        }

        public void setVideo_x_coin(int video_x_coin) {
            this.video_x_coin = video_x_coin;
        }

        public int getGift_x_coin() {
            return gift_x_coin;
        }

        public void setGift_x_coin(int gift_x_coin) {
            this.gift_x_coin = gift_x_coin;
        }

    }
}
