/*
 * Full-screen crash report screen: on start it reads the crash text from the launching intent,
 * prefixes it and shows it in a modal dialog. Closing ends the process. Reporting hands the text
 * to an email app and then ends the process. If no email app can be started, a toast is shown and
 * the dialog's dismissal just finishes this activity.
 */
package vchat.faceme.utily;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 崩溃的上报
 *
 */
public class CrashActivity extends Activity {

    /**
     * Set from the "crash" intent extra in onCreate, and null when that extra is absent.
     */
    private String crashInfo;

    /**
     * 获取Dialog
     */
    private Dialog createCrashDialog(final String crash){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("崩溃了，请上报崩溃一下信息。");
        builder.setMessage(crash);
        builder.setNegativeButton("关闭", (dialog, which) -> onCloseButtonClick(dialog, which));
        builder.setPositiveButton("上报", (dialog, which) -> sendCrashReport(crash, dialog, which));
        AlertDialog dialog = builder.create();
        // Back presses and outside touches cannot close the dialog, so the user has to pick one of
        // the two buttons.
        dialog.setCancelable(false);
        // AlertDialog buttons dismiss the dialog after their handler runs, so this finishes the
        // activity even when sending the report failed.
        dialog.setOnDismissListener(dialog1 -> onDialogDismiss(dialog1));
        dialog.setOnCancelListener(dialog12 -> onDialogCancel(dialog12));

        return dialog;
    }


    private void onCloseButtonClick(DialogInterface dialog, int which) {
        exitApp();
    }

    private void sendCrashReport(String crash, DialogInterface dialog, int which) {

        try {
            // 使用邮件客户端上报崩溃信息
            Intent i = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a mailto URI targets email apps only; startActivity throws if
            // none is installed, which the catch below handles.
            i.setData(Uri.parse("mailto:crash-report@mail.example"));
            i.putExtra(Intent.EXTRA_SUBJECT, "崩溃了");
            i.putExtra(Intent.EXTRA_TEXT, crash);
            startActivity(i);
            // Reached only when startActivity did not throw.
            exitApp();
        } catch (Exception e) {
            Toast.makeText(this, "发送邮件失败,还是拿给开发人员看下吧，多谢", Toast.LENGTH_SHORT).show();
        }
    }

    private void onDialogDismiss(DialogInterface dialog) {
        finish();
    }

    private void onDialogCancel(DialogInterface dialog) {
        finish();
    }

    private void exitApp() {
        finish();
        // Kills the whole process, not just this activity.
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crashInfo = getIntent().getStringExtra("crash");

        // String concatenation turns a missing extra into the text "null" after the prefix.
        Dialog dialog = createCrashDialog("1.0.2_"+crashInfo);
        dialog.show();
    }
}
