/*
 * Process-wide holder for the current conversation's state: the target id, a silent-mode flag and
 * a notify flag. The nested holder class creates the single instance the first time getInstance
 * runs. The fields are plain, unsynchronized and start at null, false and true.
 */
package vchat.faceme.message.provider.messageprovider;

public class ConversationProvider {

    private static class SingleTonHoler {
        private static ConversationProvider instance = new ConversationProvider();
    }

    public static ConversationProvider getInstance() {
        return ConversationProvider.SingleTonHoler.instance;
    }

    /**
     * Stays null until setTargetId runs, and MessageProvider.getCurrentTargetId returns it as is.
     */
    String targetId = null;

    public String getTargetId() {
        return targetId;
    }

    public boolean getNotifyEnabled() {
        return notifyEnabled;
    }

    public boolean getSilentMode() {
        return silentMode;
    }

    public void setTargetId(String target) {
        targetId = target;
    }

    boolean silentMode = false;

    public void setSilentMode(boolean enable) {
        silentMode = enable;
    }

    boolean notifyEnabled = true;

    public void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }
}
