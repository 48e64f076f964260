/*
 * Public-field holder for effect values; id starts as an empty string, all others null or 0.
 */
package vchat.common.greendao.faceu;

public class TempFaceBean {
    public String effectBundleName;
    public int effectDescription;
    public int effectMaxFace;
    public String effectPath;
    public int effectResId;
    public int effectType;
    public String id = "";
}
