/*
 * Keeps one shared instance that can stop PlayerService.
 */
package vchat.common.im;

import android.content.Context;
import android.content.Intent;

import vchat.common.service.PlayerService;

public class PushClickUtily {
    private static  PushClickUtily instance;
    private int state = 1;


    private PushClickUtily() {}

    public static synchronized PushClickUtily getInstance(){
        if (instance == null) {
            instance = new PushClickUtily();
        }
        return instance;
    }

    /**
     * Calls resetState before stopping the service. Any exception from either step is printed and
     * swallowed, so callers never see a failure.
     */
    public void stopPlayerService(Context mContext) {
        try {
            resetState();
            mContext.stopService(new Intent(mContext, PlayerService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetState() {

    }
}
