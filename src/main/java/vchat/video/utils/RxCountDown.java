package vchat.video.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class RxCountDown {
    /**
     * Emits countTime, countTime-1 ... 0 once per second on the main thread, then completes;
     * negative input is clamped to 0. Example: 3 emits 3,2,1,0.
     */
    public static Observable<Integer> countdown(int time) {
        if (time < 0) time = 0;
        final int countTime = time;
        return Observable.d(0L, 1L, TimeUnit.SECONDS)
                .q(AndroidSchedulers.mainThread())
                .j(AndroidSchedulers.mainThread())
                .i(elapsed -> countTime - elapsed.intValue())
                .r(countTime + 1);
    }
}
