/*
 * A user as seen inside one group: UserBase data plus a per-group remark that, when set, replaces
 * the user's own display name. Equality and hashing use the remark and five identity fields (user
 * id, global id, ryId, nickname, avatar), not the rest of UserBase.
 */
package vchat.common.model;

import android.text.TextUtils;

import java.util.Objects;

import vchat.common.greendao.user.UserBase;

public class GroupChatMember extends UserBase {

	// Its own name: a field named remark would clash with UserBase's in JSON.
	private String memberRemark; //群内备注

	public GroupChatMember(long userId, String globalId, String ryId, String nickname, String avatar, int role, String remark) {
		// Fills sex and age with 0, constellation and country with "", and the archive time with
		// the current clock.
		this(userId, globalId, ryId, 0, nickname, avatar, 0, "", "", System.currentTimeMillis(), role, remark);
	}

	public GroupChatMember(long userId, String globalId, String ryId, int sex, String nickname, String avatar, int age, String constellation,
	                       String country, long archiveTime, int role, String remark) {
		// The fourth UserBase argument is always passed as 0 from this constructor.
		super(userId, globalId, ryId, 0, sex, nickname, avatar, age, constellation, country, role, archiveTime);
		this.memberRemark = remark;
	}

	public String getMemberRemark() {
		return memberRemark;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		GroupChatMember that = (GroupChatMember) o;
		return Objects.equals(memberRemark, that.memberRemark) &&
				isSameUser(that);
	}

	/**
	 * Compares only five fields; sex, age, role and the rest of UserBase take no part.
	 */
	private boolean isSameUser(UserBase userBase) {
		return getUserId() == userBase.getUserId() &&
				Objects.equals(getGlobalId(), userBase.getGlobalId()) &&
				Objects.equals(getRyId(), userBase.getRyId()) &&
				Objects.equals(getNickname(), userBase.getNickname()) &&
				Objects.equals(getAvatar(), userBase.getAvatar());
	}


	@Override
	public String getShowRemarkName() {
		// An empty or null group remark falls back to UserBase's own choice of name.
		if (!TextUtils.isEmpty(memberRemark)) {
			return memberRemark;
		} else {
			return super.getShowRemarkName();
		}
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal members hash alike.
		return Objects.hash(memberRemark, getUserId(), getGlobalId(), getRyId(), getNickname(), getAvatar());
	}
}
