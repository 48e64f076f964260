/*
 * Wraps one entry of a search or forward list: a contact, a group or a plain string, with source
 * recording which constructor filled it. equals and hashCode identify an entry by its data and
 * ignore the select flag. sameContent adds select and compares groups through isSameGroup.
 * sameHead checks only source and ids, so a list diff can tell an avatar change apart from other
 * changes.
 */
package vchat.common.entity;

import java.util.Objects;

import vchat.common.greendao.user.UserBase;
import vchat.common.model.GroupChatInfo;

public class SearchTransmitBean implements Comparable<SearchTransmitBean> {
    /**
     * Holds VY_CONTACT, STRING or VY_GROUP; the field matching that value is the one set.
     */
    public int source;//数据来源，包含联系人和群聊
    public long updateTime;//更新的时间
    public UserBase contactBean;
    public GroupChatInfo group;
    public String value;//字符串
    public boolean select=false;

    public final static int STRING = 2;
    public final static int VY_CONTACT = 1;
    public final static int VY_GROUP = 3;

    public SearchTransmitBean(UserBase contactBean){
        this.contactBean=contactBean;
        source=VY_CONTACT;
    }

   public SearchTransmitBean(GroupChatInfo group){
        this.group=group;
        source=VY_GROUP;
   }

    public SearchTransmitBean(String value){
        this.value=value;
        source=STRING;
   }

    /**
     * Shallow copy: the new bean shares the same contactBean and group objects as the original.
     */
    public  SearchTransmitBean(SearchTransmitBean transmitBean){
        this.source=transmitBean.source;
        this.updateTime=transmitBean.updateTime;
        this.value=transmitBean.value;
        this.group=transmitBean.group;
        this.contactBean=transmitBean.contactBean;
        this.select=transmitBean.select;
    }

    @Override
    public boolean equals(Object obj) {
        if(this==obj){
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SearchTransmitBean it = (SearchTransmitBean) obj;
        return updateTime == it.updateTime &&
                source == it.source && Objects.equals(contactBean, it.contactBean)
                && Objects.equals(group, it.group)
                && Objects.equals(value, it.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(updateTime, source, contactBean,group, value);
    }

    //比较当前数据是否有变化，需要手动遍历每个属性
    public boolean sameContent(SearchTransmitBean obj){
       // obj must be non-null. A side where both contacts or both groups are null passes; one null
       // and one set fails.
       if(obj.source!=this.source){//数据类型发生变化
           return false;
       }
        if(obj.select!=this.select){//选中状态
            return false;
        }
       if(obj.updateTime!=this.updateTime){//更新时间
           return false;
       }
       if(obj.contactBean!=null&&this.contactBean!=null){//联系人数据
            if(!obj.contactBean.equals(this.contactBean)){
                return false;
            }
       } else if (!(obj.contactBean == null && this.contactBean == null)) {
           return false;
       }
        if(obj.group!=null&&this.group!=null){//群聊数据
            // Uses GroupChatInfo.isSameGroup here, whereas equals uses GroupChatInfo.equals.
            if(!obj.group.isSameGroup(this.group)){
                return false;
            }
        } else if (!(obj.group == null && this.group == null)) {
            return false;
        }
       if(!Objects.equals(obj.value,this.value)){
           return  false;
       }
       return true;
   }

   //比较当前头像是否有变化
   public boolean sameHead(SearchTransmitBean obj){
       // Compares ids only, and obj must be non-null: two contact entries with the same userId
       // pass even if their nickname or other fields differ.
       if(obj.source!=this.source){//数据类型发生变化
           return false;
       }
       /*
       1、联系人：比较id
       2、群：比较id
        */
       if(obj.contactBean!=null&&this.contactBean!=null){//联系人数据
            if(obj.contactBean.getUserId()!=this.contactBean.getUserId()){
                return false;
            }
       }else if (!(obj.contactBean == null && this.contactBean == null)) {
           return false;
       }
       if(obj.group!=null&&this.group!=null){//群聊数据
            if(obj.group.getGroupId()!=this.group.getGroupId()){
                return false;
            }
        } else if (!(obj.group == null && this.group == null)) {
            return false;
        }
       return true;
   }


   @Override
    public String toString() {
        // Returns Object's default class name and hash, not the bean's fields.
        return super.toString();
    }

    @Override
    public int compareTo(SearchTransmitBean o) {
        // Only a contact entry orders through UserBase.compareTo; group and string entries compare
        // as 0 against anything, so a stable sort leaves them in place.
        if(this.contactBean!=null){
            return contactBean.compareTo(o.contactBean);
        }
        return 0;
    }
}
