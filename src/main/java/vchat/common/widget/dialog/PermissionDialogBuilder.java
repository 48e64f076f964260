/*
 * Returns a TipsDialog builder preset for the storage-permission prompt. Because cancel text is
 * null while showCancel is true, build shows the close icon instead of a cancel button.
 */
package vchat.common.widget.dialog;

import vchat.common.R;

public class PermissionDialogBuilder {

    public static TipsDialog.TipsDialogBuilder buildStoragePermissionDialog() {
        TipsDialog.TipsDialogBuilder dialogBuilder = TipsDialog.builder()
                .setTitle("Access Permission")
                .setContent("Go to Settings to enable Storage permission")
                .setShowCancel(true)
                .setOkTextRes(R.string.common_permission_dialog_go_settings)
                .setCancelText(null);
        return dialogBuilder;
    }

}
