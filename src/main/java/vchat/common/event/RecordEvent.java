/*
 * Carries a tag, remote, local and thumbnail paths, and an int mills value, all public and
 * mutable. The class is annotated Keep, and toString prints every field.
 */
package vchat.common.event;

import androidx.annotation.Keep;

@Keep
public class RecordEvent {
    public String tag = "";
    public String videoRemotePath;
    public String videoLocalPath;
    public String thumbnailPath;
    public int mills;
    public RecordEvent(String tag,String videoRemotePath,String videoLocalPath,String thumbnailPath,int mills){
        this.tag = tag;
        this.videoRemotePath = videoRemotePath;
        this.videoLocalPath = videoLocalPath;
        this.thumbnailPath = thumbnailPath;
        this.mills = mills;
    }

    @Override
    public String toString() {
        // String fields print inside single quotes, and string concatenation turns null into the
        // text null, so a null tag prints as tag='null'.
        return "RecordEvent{" +
                "tag='" + tag + '\'' +
                ", videoRemotePath='" + videoRemotePath + '\'' +
                ", videoLocalPath='" + videoLocalPath + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", mills=" + mills +
                '}';
    }
}
