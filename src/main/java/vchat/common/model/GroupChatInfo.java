/*
 * Holds a chat group's profile (id, avatar, creation time, name, notice, description, type) and a
 * member list of a caller-chosen GroupChatMember subtype, and derives values for showing and
 * comparing the group. equals and hashCode use only the profile fields. isSameGroup also compares
 * the derived display name and a member-avatar hash, so a change among the first few members
 * counts as a difference. The constructor does not set the member list; only the protected
 * setMembers does, so subclass or same-package code must supply it before the derived methods run.
 */
package vchat.common.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GroupChatInfo<T extends GroupChatMember> {

	/**
	 * isGroup compares type against this value.
	 */
	public static int TYPE_GROUP = 2;


	private       long   groupId;
	private       String avatar;
	private       long   createTime;
	private       String name;        // 群名称
	private       String notice;
	private       String description;
	private       int    type;
	/**
	 * Left unset by the constructor; getDisplayName and memberAvatarHash read it when name or
	 * notice is empty.
	 */
	private       List<T>         members; //成员


	public GroupChatInfo(long groupId, String avatar, long createTime, String name, String notice, String description, int type) {
		this.groupId = groupId;
		this.avatar = avatar;
		this.name = name;
		this.notice = notice;
		this.description = description;
		this.createTime = createTime;
		this.type = type;
	}

	/**
	 * With no name, falls back to the remark names of up to the first three members joined by
	 * commas; members A, B, C, D give "A,B,C", and an empty list gives "".
	 */
	public String getDisplayName() {
		if (!TextUtils.isEmpty(name)) {
			return name;
		} else {
			// Stays null until the first member, so no comma comes before the first name.
			StringBuilder stringBuilder = null;
			for (T item : members.subList(0, Math.min(members.size(), 3))) {
				if (stringBuilder == null) {
					stringBuilder = new StringBuilder();
				} else {
					stringBuilder.append(",");
				}
				stringBuilder.append(item.getShowRemarkName());
			}
			return stringBuilder == null ? "" : stringBuilder.toString();
		}
	}

	/**
	 * A non-empty notice alone decides the hash; otherwise the avatars of up to the first four
	 * members are hashed, so only changes among those four affect it.
	 */
	private int memberAvatarHash() {
		if (!TextUtils.isEmpty(notice)) {
			return notice.hashCode();
		}
		List<T> members = this.members.subList(0, Math.min(this.members.size(), 4));
		List<String> subAvatars = new ArrayList<>();
		for (T item : members) {
			subAvatars.add(item.getAvatar());
		}
		return Objects.hash(subAvatars);
	}

	/**
	 * Stricter than equals: two groups with equal profile fields still differ here if their
	 * display names or member-avatar hashes differ.
	 */
	public boolean isSameGroup(GroupChatInfo groupChatInfo) {
		return equals(groupChatInfo) && groupChatInfo.getDisplayName().equals(getDisplayName()) && groupChatInfo.memberAvatarHash() == memberAvatarHash();
	}

	public long getGroupId() {
		return groupId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public List<T> getMembers() {
		return members;
	}

	public int getType() {
		return type;
	}

	public String getNotice() {
		return notice;
	}

	public boolean isGroup() {
		return type == TYPE_GROUP;
	}

	/**
	 * Members are left out, as in hashCode, so equality follows the profile fields only.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		GroupChatInfo that = (GroupChatInfo) o;
		return groupId == that.groupId &&
				createTime == that.createTime &&
				type == that.type &&
				Objects.equals(avatar, that.avatar) &&
				Objects.equals(name, that.name) &&
				Objects.equals(notice, that.notice) &&
				Objects.equals(description, that.description);
	}

	@Override
	public int hashCode() {
		return Objects.hash(groupId, avatar, name, notice, description, createTime, type);
	}

	protected void setMembers(List<T> members) {
		this.members = members;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
