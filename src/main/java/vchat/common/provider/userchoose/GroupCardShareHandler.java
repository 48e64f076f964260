/*
 * Shares a group as an invitation card. Group data is loaded and a combined avatar uploaded in the
 * presenter's background step. On success the finished card is wrapped as a message and handed to
 * transmitMessage. Unlike the other share handlers, sending goes through the TransmitOthersEvent
 * rather than the sender provider.
 */
package vchat.common.provider.userchoose;

import android.app.Activity;
import android.graphics.Bitmap;

import com.kevin.core.http.utils.ToastUtil;

import io.rong.imlib.model.Message;

import java.util.List;

import vchat.common.entity.SearchTransmitBean;
import vchat.common.entity.TransmitResourceBean;
import vchat.common.greendao.im.ImCardInfoBean;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.manager.UploadManager;
import vchat.common.manager.UserManager;
import vchat.common.model.GroupChatInfo;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.NotifyUserException;
import vchat.common.mvp.StorageContext;
import vchat.common.provider.ProviderFactory;
import vchat.common.util.AvatarGenerator;

public class GroupCardShareHandler extends BaseHandler implements IUserChooseHandler {
	@Override
	public void handle(Activity activity, final List<SearchTransmitBean> list, TransmitResourceBean resourceBean) {
		// Nothing happens unless the activity is a ForegroundActivity with a presenter and is not
		// finishing, because the presenter runs the work.
		if (activity instanceof ForegroundActivity) {
			ExecPresenter presenter = ((ForegroundActivity) activity).getPresenter();
			if (presenter != null && !activity.isFinishing()) {
				final long groupId = resourceBean.getResourceLocal().getGroupId();
				presenter.exec(new ExecPresenter.Exec<ImCardInfoBean>() {

					@Override
					protected ImCardInfoBean doInBackground() throws Exception {
						GroupChatInfo groupInfo = ProviderFactory.getInstance().getGroupChatProvider()
								.findGroupById(new StorageContext(UserManager.getInstance().getUserInfo().userId),
										groupId, 4);

						// A missing group stops the work before any avatar is built or uploaded.
						if (groupInfo == null) {
							throw new NotifyUserException("group not found");
						}

						Bitmap bp = AvatarGenerator.createCombinedBitmap(groupInfo);

						String avatar;
						// The bitmap is recycled in finally, so it is released whether the upload
						// returns or throws.
						try {
							avatar = UploadManager.INSTANCE.uploadAvatar(bp, "groupAvatar").url;
						} finally {
							bp.recycle();
						}

						ImCardInfoBean cardBean = new ImCardInfoBean();
						cardBean.groupId = groupId;
						cardBean.avatar = avatar;
						cardBean.title = groupInfo.getDisplayName();

						long memberCount = ProviderFactory.getInstance().getGroupChatProvider()
								.getMemberCount(new StorageContext(UserManager.getInstance().getUserInfo().userId),
										groupId);
						// For example, 12 members gives the text "12 Members".
						cardBean.content = String.valueOf(memberCount) + " Members";
						cardBean.footer = "Group Invitation";
						cardBean.inviteUserId = UserManager.getInstance().getUserInfo().userId;
						return cardBean;
					}

					// Wraps the card in a bare Message so transmitMessage can post it to every
					// chosen recipient and finish the activity before the toast shows.
					@Override
					protected void onSuccess(ImCardInfoBean imCardInfoBean) {
						Message message = new Message();
						message.setContent(imCardInfoBean);
						DisplayMessage displayMesage = DisplayMessage.obain(message);

						transmitMessage(activity, list, displayMesage);
						ToastUtil.showToast("Shared");
					}
				});

			}
		}
	}

	/**
	 * Returns 5, the same value as TransmitHandler, which also goes through transmitMessage.
	 */
	@Override
	public int getHandlerType() {
		return 5;
	}
}
