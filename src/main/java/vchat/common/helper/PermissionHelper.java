/*
 * request joins the groups into one string for the listeners, builds the explanation text, maps
 * the groups to Android permissions and hands all of it to PermissionManager. The listeners are
 * read only when a callback fires, so they may be set or replaced after request.
 * buildPermissionMessage and onPermissionDialogConfirm share dialogGroups: the groups of the last
 * message built are the ones a confirmed dialog asks for, and request itself overwrites them too.
 */
package vchat.common.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.kevin.core.permission.PermissionManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import vchat.common.R;

/**
 * Asks for permissions by group (camera, storage, microphone, phone): the success
 * listener hears the groups when all are granted, the fail listener hears a denial, with type 1
 * when the user chose not to be asked again.
 */
public class PermissionHelper {

    public interface PermissionSuccessListener {
        void onSuccess(String permissionGroup);
    }

    public interface PermissionFailListener {
        void onFail(String permissionGroup, String message, int type);
    }

    private final Activity activity;
    private PermissionSuccessListener successListener;
    private PermissionFailListener failListener;
    private String[] dialogGroups = new String[0];

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setSuccessListener(PermissionSuccessListener listener) {
        this.successListener = listener;
    }

    public void setFailListener(PermissionFailListener listener) {
        this.failListener = listener;
    }

    public void request(String... permissionGroups) {
        // Listeners get one string; CAMERA and MICROPHONE give
        // "android.permission-group.CAMERA,android.permission-group.MICROPHONE".
        final String groups = TextUtils.join(",", permissionGroups);
        final String message = buildPermissionMessage(permissionGroups);
        PermissionManager.requestPermissions(activity,
                () -> {
                    if (successListener != null) {
                        successListener.onSuccess(groups);
                    }
                },
                deniedList -> {
                    // deniedList is not passed on; the fail listener gets type 0 with the joined
                    // groups and the message.
                    if (failListener != null) {
                        failListener.onFail(groups, message, 0);
                    }
                },
                () -> {
                    // The never-ask-again case reaches the fail listener as type 1.
                    if (failListener != null) {
                        failListener.onFail(groups, message, 1);
                    }
                    // The boolean handed back to PermissionManager is true only when a fail
                    // listener was there to hear it.
                    return failListener != null;
                },
                permissionsOf(permissionGroups));
    }

    /**
     * The text that tells the user which permissions are asked for; confirming a dialog showing
     * it (onPermissionDialogConfirm) asks for them.
     */
    public String buildPermissionMessage(String... permissionGroups) {
        dialogGroups = permissionGroups;
        List<String> names = new ArrayList<>();
        for (String group : permissionGroups) {
            // Names keep the order of the groups and are joined with ", " into the string
            // resource's format argument.
            names.add(activity.getString(nameOf(group)));
        }
        return activity.getString(R.string.common_permission_message, TextUtils.join(", ", names));
    }

    public void onPermissionDialogConfirm(Dialog dialog) {
        dialog.dismiss();
        // Before any message is built, dialogGroups is the empty array, so this requests no groups
        // and no permissions.
        request(dialogGroups);
    }

    private static int nameOf(String group) {
        switch (group) {
            case Manifest.permission_group.CAMERA:
                return R.string.common_permission_camera;
            case Manifest.permission_group.MICROPHONE:
                return R.string.common_permission_microphone;
            case Manifest.permission_group.PHONE:
                return R.string.common_permission_phone;
            // Any other group, unknown ones included, is named as storage.
            default:
                return R.string.common_permission_storage;
        }
    }

    private static String[] permissionsOf(String... groups) {
        // LinkedHashSet keeps the given order and drops repeats: (CAMERA, STORAGE, STORAGE) gives
        // CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE.
        Set<String> permissions = new LinkedHashSet<>();
        for (String group : groups) {
            switch (group) {
                case Manifest.permission_group.CAMERA:
                    permissions.add(Manifest.permission.CAMERA);
                    break;
                case Manifest.permission_group.MICROPHONE:
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                    break;
                case Manifest.permission_group.PHONE:
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                    break;
                // As in nameOf, every other group counts as storage and asks for both read and
                // write.
                default:
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
            }
        }
        return permissions.toArray(new String[0]);
    }
}
