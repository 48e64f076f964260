/*
 * Asks for the storage permission group and, once it is granted, opens the chat album limited to
 * videos for a result with request code 10002. The params string is ignored, and getContext() must
 * be an Activity because it is cast both for the helper and for the navigation.
 */
package vchat.common.webevent;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import vchat.common.helper.PermissionHelper;
import vchat.common.web.event.Event;

public class RecordEvent extends Event {
    @Override
    public String handle(String params) {
        PermissionHelper permissionHelper = new PermissionHelper((Activity) getContext());
        permissionHelper.setSuccessListener(new PermissionHelper.PermissionSuccessListener() {
            @Override
            public void onSuccess(String router) {
                Postcard build = ARouter.getInstance().build("/message/chat/album");
                build.withBoolean("only_video", true);
                build.navigation((Activity) RecordEvent.this.getContext(), 10002);
            }
        });
        permissionHelper.request("android.permission-group.STORAGE");
        return null;
    }
}
