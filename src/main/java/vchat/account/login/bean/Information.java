/*
 * Serializable bundle of profile fields (avatar paths and URL, name, sex, signature, birthday,
 * nation), with a toString that prints each one.
 */
package vchat.account.login.bean;

import java.io.Serializable;

public class Information implements Serializable {
    public String avatarPath;
    public String avatarFile;
    public String avatarUrl;
    //名字
    public String name;
    // 性别
    public int sex;

    /**
     * Defaults to an empty string, while the other strings start null, which toString prints as
     * null.
     */
    public String signature = "";

    public String birthday;

    public int nation;

    @Override
    public String toString() {
        return "Information{" +
                "avatarPath='" + avatarPath + '\'' +
                ", avatarFile='" + avatarFile + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", name='" + name + '\'' +
                ", sex=" + sex +
                ", signature='" + signature + '\'' +
                ", birthday='" + birthday + '\'' +
                ", nation=" + nation +
                '}';
    }
}
