/*
 * Serializable holder of public fields for sharing a video: paths, text, output name, placement
 * and video size.
 */
package vchat.common.entity;

import java.io.Serializable;

public class ShareVideoParams implements Serializable {
    public float width;
    public float x ;
    public float y;
    public String videoPath;
    public String content;
    public String outputName;
    public int mVideoWidth;
    public int mVideoHeight;
}
