package vchat.faceme.utily;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import vchat.faceme.runtime.FaceMeRunTime;

/**
 * Catches what the app's threads don't: the stack trace is shown by CrashActivity, which runs in
 * its own ":crash" process, and this process ends.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final int PROCESS_CRASH = 1;

    private final Context context;

    CrashHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Installs the handler for the app's processes; the crash screen's own process keeps the
     * default one, so a crash there can't loop.
     */
    public static void install(Context context) {
        if (FaceMeRunTime.getProcessType() != PROCESS_CRASH) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String crash = Log.getStackTraceString(throwable);
        Log.e("crash", "uncaught in " + thread.getName() + "\n" + crash);
        Intent intent = new Intent(context, CrashActivity.class);
        intent.putExtra("crash", crash);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
