package vchat.faceme.message.utily;

import android.content.Context;

import vchat.faceme.message.R;

/**
 * The quick-reply greeting the chat offers to start a conversation: one of the app's greetings,
 * the same one for the same user.
 */
public class GreetingProvider {

    private final String[] greetings;
    private int targetUid;

    public GreetingProvider(Context context) {
        greetings = context.getResources().getStringArray(R.array.chat_greetings);
    }

    public void setTargetUid(int targetUid) {
        this.targetUid = targetUid;
    }

    public String getGreeting() {
        return greetings[Math.abs(targetUid % greetings.length)];
    }
}
