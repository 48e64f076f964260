/*
 * A process-wide stopwatch: start records elapsedRealtime, and stop logs the milliseconds since
 * then once and resets to zero, so later stop calls log nothing until start runs again.
 */
package vchat.faceme.application;

import android.os.SystemClock;

import com.kevin.core.utils.LogUtil;

/**
 * Measures the launch: from the Application's start to the launch screen's end.
 */
public class LaunchTimeKeeper {

    private static final LaunchTimeKeeper instance = new LaunchTimeKeeper();

    private long startTime;

    public static LaunchTimeKeeper getInstance() {
        return instance;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        // Zero means not started or already reported.
        if (startTime > 0) {
            LogUtil.info("dev_launch", "launch time:" + (SystemClock.elapsedRealtime() - startTime) + "ms");
            startTime = 0;
        }
    }
}
