/*
 * Shared steps for handlers that deliver a chosen resource to contacts or groups picked from
 * search results. Each picked entry becomes one TransmiteBean holding either a contact or a group.
 * One path attaches a ready DisplayMessage and posts the whole list in a TransmitOthersEvent. The
 * other path only builds the beans, leaving subclasses to send them and then show a share dialog.
 */
package vchat.common.provider.userchoose;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vchat.common.R;
import vchat.common.constant.Values;
import vchat.common.entity.SearchTransmitBean;
import vchat.common.entity.TransmiteBean;
import vchat.common.event.TransmitOthersEvent;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.provider.PageNavigation;
import vchat.common.widget.UpgradeDialog;

public class BaseHandler {
	/**
	 * Every bean gets the same displayMessage, so one message fans out to all recipients. The
	 * activity is finished only after the event is posted.
	 */
	protected void transmitMessage(Activity activity, List<SearchTransmitBean> list, DisplayMessage displayMessage) {
		ArrayList<TransmiteBean> tranlist = new ArrayList<>();

		for (SearchTransmitBean searchTransmitBean : list) {
			TransmiteBean bean = new TransmiteBean();
			// source 1: contact, otherwise group
			if (1 == searchTransmitBean.source) {
				bean.setDisplayMessage(displayMessage);
				bean.setContactBean(searchTransmitBean.contactBean);
			} else {
				bean.setDisplayMessage(displayMessage);
				bean.setGroup(searchTransmitBean.group);
			}
			tranlist.add(bean);
		}

		TransmitOthersEvent event = new TransmitOthersEvent();
		event.setTransmitList(tranlist);
		EventBus.getDefault().post(event);

		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Uses the same source test as transmitMessage but attaches no message. Order follows the
	 * input, and an empty input gives an empty list.
	 */
	protected ArrayList<TransmiteBean> buildTransmitBeans(List<SearchTransmitBean> list) {
		ArrayList<TransmiteBean> tranlist = new ArrayList<>();
		for (SearchTransmitBean searchTransmitBean : list) {
			TransmiteBean bean = new TransmiteBean();
			if (1 == searchTransmitBean.source) {
				bean.setContactBean(searchTransmitBean.contactBean);
			} else {
				bean.setGroup(searchTransmitBean.group);
			}
			tranlist.add(bean);
		}

		return tranlist;
	}

	/**
	 * activity must be non-null, since its strings are read before the dialog is built. OK goes to
	 * the first recipient's chat, and cancel finishes the activity.
	 */
	protected void showShareDialog(final Activity activity, final ArrayList<TransmiteBean> transmitList) {
		UpgradeDialog.UpgradeDialogBuilder builder = new UpgradeDialog.UpgradeDialogBuilder();
		builder.setTitle(activity.getString(R.string.shared));
		builder.setIcon(R.drawable.share_dialog_head);
		builder.setContent(activity.getString(R.string.share_content));
		builder.setOkText(activity.getString(R.string.goto_chat));
		builder.setOkListener(new UpgradeDialog.OnOkListener() {
			@Override
			public void onOk(UpgradeDialog dialog, View view) {
				PageNavigation.navigateToHomeTab(activity, 0);

				// Only the first recipient's conversation is opened, even when several were
				// chosen. A non-null but empty list makes get(0) throw IndexOutOfBoundsException.
				if (transmitList != null) {
					TransmiteBean bean = transmitList.get(0);
					if (bean != null) {
						// A contact opens the private conversation route keyed by its ry id. A
						// bean with neither a contact nor a group opens nothing beyond the home
						// tab.
						if (bean.getContactBean() != null) {
							Postcard postcard = ARouter.getInstance().build("/message/conversation/detail");
							postcard.withString("targetId", bean.getContactBean().getRyId());
							postcard.withInt("type", Values.privateType);
							postcard.navigation();
						} else if (bean.getGroup() != null) {
							Postcard postcard = ARouter.getInstance().build("/message/groupconversation/detail");
							postcard.withString("targetId", bean.getGroup().getAvatar());
							postcard.navigation();
						}
					}
				}

			}
		});
		builder.setMoreText(activity.getString(R.string.share_more));
		builder.setMoreBackground(R.drawable.common_share_bg_dialog_left);
		builder.setCancelTextColor(Color.WHITE);
		builder.setOnCancelListener(new UpgradeDialog.OnCancelListener() {
			@Override
			public void onCancel(UpgradeDialog dialog, View view) {
				if (activity != null) {
					activity.finish();
				}
			}
		});
		UpgradeDialog dialog = builder.build(activity);
		dialog.show();
	}
}
