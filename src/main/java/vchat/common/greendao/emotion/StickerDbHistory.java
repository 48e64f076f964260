/*
 * Holds one sticker-history entry with the same fields, constructor signature and accessors as
 * StickerDbFavorite: id, group name, sort order, type, status, thumbnail path, local path and a
 * time value. Values pass through unchecked, so a negative sort order or a null path is stored as
 * given.
 */
package vchat.common.greendao.emotion;

public class StickerDbHistory {
    private long time = 0;
    private String thumbPath;
    private int sortOrder = 0;
    private int type = 0;
    private int status = 0;
    private String localPath;
    private int stickerId;
    private String groupName;

    /**
     * Argument order is stickerId, groupName, sortOrder, type, status, thumbPath, localPath, time;
     * the three ints and the two paths share types, so the compiler does not catch a misordered
     * call.
     */
    public StickerDbHistory(int stickerId,String groupName,int sortOrder,int type ,int status,String thumbPath,String localPath,long time) {
        this.stickerId = stickerId;
        this.groupName = groupName;
        this.sortOrder = sortOrder;
        this.type = type;
        this.status = status;
        this.thumbPath = thumbPath;
        this.localPath = localPath;
        this.time = time;
    }

    /**
     * All numbers start at 0 and all Strings at null.
     */
    public StickerDbHistory() {
        super();
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public int getType() {
        return this.type;
    }

    public int getStickerId() {
        return this.stickerId;
    }


    public String getGroupName() {
        return this.groupName;
    }


    public long getTime() {
        return this.time;
    }

    public String getThumbPath() {
        return this.thumbPath;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public int getStatus() {
        return this.status;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
