/*
 * Stores friend-invitation rows keyed by user id in the greenDAO database and reports each change
 * through EventBus. Every write path posts an InviteUserChangeEvent naming the affected user ids,
 * so listeners can refresh just those users. save and markAccepted read the current row through
 * getByUserId, then write through saveAndNotify. The read flag is an integer where 0 means unread
 * and 1 means read.
 */
package vchat.contacts.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

import vchat.common.InviteFriendBeanDao;
import vchat.common.event.InviteUserChangeEvent;
import vchat.common.greendao.DbManager;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.provider.contacts.IContactsInviteFriendDBProvider;

@Route(
   path = "/contacts/model/invitedb"
)
public class ContactInviteFriendDBManagerImpl implements IContactsInviteFriendDBProvider {
   /**
    * Shared write step for save and markAccepted. The event is posted after the insert, so a
    * listener that queries again sees the new row.
    */
   private void saveAndNotify(InviteFriendBean bean) {
      DbManager.getCurrentInstance().insert(bean);
      EventBus.getDefault().post(new InviteUserChangeEvent(new long[]{bean.userId}));
   }

   @Override
   public void markAccepted(long userId) {
      InviteFriendBean bean = this.getByUserId(userId);
      // With no row for the user nothing is written and no event is sent; an accepted invite is
      // also marked read so it stops counting as unread.
      if (bean != null) {
         bean.generateStatus(InviteFriendBean.InviteStatus.ACCEPT);
         bean.setIsRead(1);
         this.saveAndNotify(bean);
      }

   }

   @Override
   public List<InviteFriendBean> queryByKeyword(String keyword, int limit) {
      QueryBuilder builder = DbManager.getCurrentInstance().queryBuilder(InviteFriendBean.class);
      // An empty or null keyword skips the filter; otherwise it goes to LIKE unchanged, so any
      // wildcards must already be in the argument.
      if (!TextUtils.isEmpty(keyword)) {
         builder.where(InviteFriendBeanDao.Properties.InviteStatus.like(keyword));
      }

      builder.orderDesc(InviteFriendBeanDao.Properties.InviteStatus);
      builder.limit(limit);
      List list = builder.build().forCurrentThread().list();
      if (list != null) {
         Iterator iterator = list.iterator();

         while(iterator.hasNext()) {
            InviteFriendBean bean = (InviteFriendBean)iterator.next();
            // Calls getContactBean on each row so its contact lookup happens here, before the list
            // is returned.
            bean.getContactBean();
         }
      }

      return list;
   }

   @Override
   public void markAllRead() {
      // Unread user ids are collected before the bulk update, because afterwards those rows can no
      // longer be told apart; the set also drops duplicates.
      Set<Long> userIds = new HashSet<>();
      QueryBuilder builder = DbManager.getCurrentInstance().queryBuilder(InviteFriendBean.class);
      builder.where(InviteFriendBeanDao.Properties.IsRead.eq(0));
      List list = builder.build().forCurrentThread().list();
      Iterator iterator = list.iterator();

      while(iterator.hasNext()) {
         InviteFriendBean bean = (InviteFriendBean)iterator.next();
         userIds.add(bean.userId);
      }

      Database database = DbManager.getCurrentInstance().getDaoSession().getDatabase();
      Property property = InviteFriendBeanDao.Properties.IsRead;
      // A single SQL statement marks every unread row read; the column name comes from the DAO
      // property so it matches the generated schema.
      database.execSQL(("update INVITE_FRIEND_BEAN set " + property.columnName + "=1 where " + property.columnName + "=0"));
      EventBus.getDefault().post(new InviteUserChangeEvent(userIds));
   }

   @Override
   public List<InviteFriendBean> queryByIds(Collection<Long> userIds) {
      QueryBuilder builder = DbManager.getCurrentInstance().queryBuilder(InviteFriendBean.class);
      builder.where(InviteFriendBeanDao.Properties.UserId.in(userIds));
      List list = builder.build().forCurrentThread().list();
      if (list != null) {
         Iterator iterator = list.iterator();

         while(iterator.hasNext()) {
            InviteFriendBean bean = (InviteFriendBean)iterator.next();
            bean.getContactBean();
         }
      }

      return list;
   }

   @Override
   public void markReadByUserId(long userId) {
      QueryBuilder builder = DbManager.getCurrentInstance().queryBuilder(InviteFriendBean.class);
      // Matches only an unread row, so calling this again for an invite that is already read
      // changes nothing and posts no event.
      builder.where(InviteFriendBeanDao.Properties.IsRead.eq(0), InviteFriendBeanDao.Properties.UserId.eq(userId));
      InviteFriendBean bean = (InviteFriendBean)builder.build().forCurrentThread().unique();
      if (bean != null) {
         bean.isRead = 1;
         DbManager.getCurrentInstance().update(bean);
         EventBus.getDefault().post(new InviteUserChangeEvent(new long[]{userId}));
      }

   }

   @Override
   public boolean save(InviteFriendBean bean) {
      // Returns true only for a new row whose status is APPLY. An existing row keeps its stored
      // read flag unless the status is ACCEPT; e.g. isRead 0 with new status APPLY stays 0 and
      // returns false.
      InviteFriendBean existing = this.getByUserId(bean.userId);
      if (existing == null) {
         this.saveAndNotify(bean);
         return bean.getInviteStatusType() == InviteFriendBean.InviteStatus.APPLY;
      } else {
         bean.isRead = existing.isRead;
         if (bean.getInviteStatusType() == InviteFriendBean.InviteStatus.ACCEPT) {
            bean.isRead = 1;
         }

         this.saveAndNotify(bean);
         return false;
      }
   }

   @Override
   public void removeByUserId(long userId) {
      QueryBuilder builder = DbManager.getCurrentInstance().queryBuilder(InviteFriendBean.class);
      builder.where(InviteFriendBeanDao.Properties.UserId.eq(userId));
      // Counting first means the delete and the event happen only when a row exists.
      if (builder.count() > 0L) {
         DbManager.getCurrentInstance().deleteById(InviteFriendBean.class, userId);
         EventBus.getDefault().post(new InviteUserChangeEvent(new long[]{userId}));
      }

   }

   @Override
   public InviteFriendBean getByUserId(long userId) {
      QueryBuilder builder = DbManager.getCurrentInstance().queryBuilder(InviteFriendBean.class);
      builder.where(InviteFriendBeanDao.Properties.UserId.eq(userId));
      // limit(1) keeps unique() from failing when several rows match; null comes back when none
      // does.
      builder.limit(1);
      return (InviteFriendBean)builder.build().forCurrentThread().unique();
   }

   @Override
   public void init(Context context) {
   }

   @Override
   public long countUnread() {
      QueryBuilder builder = DbManager.getCurrentInstance().queryBuilder(InviteFriendBean.class);
      builder.where(InviteFriendBeanDao.Properties.IsRead.eq(0));
      return builder.count();
   }
}
