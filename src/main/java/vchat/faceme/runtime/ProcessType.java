/*
 * Maps a process name suffix to an int code. The nested Process annotation is kept in source only.
 */
package vchat.faceme.runtime;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ProcessType {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Process {
    }

    // 0: empty process name, 1: the ":crash" process, 2: any other process
    public static int parseProcessType(String process) {
        // TextUtils.isEmpty treats null and "" alike, so both return 0.
        if (TextUtils.isEmpty(process)) {
            return 0;
        }
        if (":crash".equals(process)) {
            return 1;
        }
        return 2;
    }
}
