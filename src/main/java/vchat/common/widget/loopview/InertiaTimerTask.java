/*
 * Steps a fling on a LoopView. Each run moves totalScrollY by a velocity-based amount, slows the
 * velocity by 20 and posts message 1000 to the view's handler. Once the velocity is at most 20, it
 * stops the scroll and posts message 2000 instead.
 */
package vchat.common.widget.loopview;

final class InertiaTimerTask implements Runnable {
    final float initialVelocity;
    final LoopView loopView;
    float velocity;

    InertiaTimerTask(LoopView loopView, float initialVelocity) {
        this.loopView = loopView;
        this.initialVelocity = initialVelocity;
        // Integer.MAX_VALUE marks that run() has not yet set the starting velocity.
        velocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        // First run: clamp the starting velocity to +/-2000
        boolean flag = velocity == Integer.MAX_VALUE;
        if (flag)
            if (Math.abs(initialVelocity) > 2000.0F) {
                if (initialVelocity > 0.0F) {
                    velocity = 2000.0F;
                } else {
                    velocity = -2000.0F;
                }
            } else {
                velocity = initialVelocity;
            }
        if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20.0F) {
            loopView.stopScroll();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // At velocity 2000 each run moves 20 units, and below 100 the cast truncates the step to
        // 0. Starting from 2000, the scroll makes 99 moving runs and stops on the 100th.
        int step = (int) (10.0F * velocity / 1000.0F);
        loopView.totalScrollY -= step;
        // In a non-looping view, reaching either end clamps the position and sets velocity to 40
        // or -40. The slowdown below brings that to 20, so the next run stops.
        if (!loopView.isLoop) {
            float itemHeight = loopView.spacingMultiplier * loopView.textHeight;
            int initPosition = loopView.initPosition;
            if (loopView.totalScrollY <= (int) (-initPosition * itemHeight)) {
                velocity = 40.0F;
                loopView.totalScrollY = (int) (-initPosition * itemHeight);
            } else {
                int lastOffset = loopView.items.size() - 1 - loopView.initPosition;
                if (loopView.totalScrollY >= (int) (lastOffset * itemHeight)) {
                    loopView.totalScrollY = (int) (lastOffset * itemHeight);
                    velocity = -40.0F;
                }
            }
        }
        flag = velocity < 0.0F;
        if (flag) {
            velocity += 20.0F;
        } else {
            velocity -= 20.0F;
        }
        loopView.handler.sendEmptyMessage(1000);
    }
}
