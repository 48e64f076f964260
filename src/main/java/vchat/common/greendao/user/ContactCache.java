/*
 * Stores one cached address-book entry: a telephone number, an optional note name and a flag
 * saying whether the entry came from the server. It has only accessors, and syncFromServer starts
 * as false when the no-argument constructor is used.
 */
package vchat.common.greendao.user;

import androidx.annotation.Nullable;

/**
 * 通讯录缓存数据表
 */
public class ContactCache {
    private String telephone;
    private boolean syncFromServer = false;
    @Nullable
    private String contactNickname; //备注名称

    public ContactCache(String telephone, boolean syncFromServer, String contactNickname) {
        this.telephone = telephone;
        this.syncFromServer = syncFromServer;
        this.contactNickname = contactNickname;
    }

    public ContactCache() {
    }

    public String getContactNickname() {
        return this.contactNickname;
    }

    public boolean getSyncFromServer() {
        return this.syncFromServer;
    }

    public String getTelephone() {
        return this.telephone;
    }

    public void setContactNickname(String contactNickname) {
        this.contactNickname = contactNickname;
    }

    public void setSyncFromServer(boolean syncFromServer) {
        this.syncFromServer = syncFromServer;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
