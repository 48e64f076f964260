/*
 * Emits a countdown on the main thread once a second: for time 3 the ticks 0 to 3 map to 3, 2, 1,
 * 0 and then it completes; negative time emits only 0.
 */
package vchat.video.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class RxCountDown {
    public static Observable<Integer> countdown(int time) {
        if (time < 0) time = 0;
        final int countTime = time;
        return Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(elapsed -> countTime - elapsed.intValue())
                .take(countTime + 1);
    }
}
