/*
 * Keeps one lazily created list of debug entries, reached through getInstance().
 */
package vchat.common.debug;

import java.util.ArrayList;

public class DebugData {
    public static DebugData getInstance(){
        return HOLDER.instance;
    }
    /**
     * The holder class loads on the first getInstance() call, so the JVM creates the instance once
     * and thread-safely.
     */
    private static final class HOLDER {
        public static final DebugData instance=new DebugData();
    }
    ArrayList items;

    public DebugData(){
        items = new ArrayList();
    }

    public ArrayList getLogs() {
        return items;
    }
}
