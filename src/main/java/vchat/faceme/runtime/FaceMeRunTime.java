/*
 * Lazily caches the process type, which ProcessType derives from the process name suffix, in a
 * volatile static field.
 */
package vchat.faceme.runtime;

import com.kevin.core.utils.AppRuntime;

public class FaceMeRunTime extends AppRuntime {

    private static volatile Integer processType;

    public static int getProcessType() {
        if (processType == null) {
            processType = ProcessType.parseProcessType(AppRuntime.getProcessSuffix());
        }
        return processType;
    }
}
