/*
 * Runs a fling on a LoopView as a repeating Timer task. Each tick shifts totalScrollY by
 * currentSpeed/100 pixels and moves the speed 20 toward zero. Once the speed is within 20 of zero,
 * it cancels the timer and asks the view's handler to finish the scroll. When the view does not
 * loop, the offset is pinned at the first or last item and a small rebound speed ends the fling.
 * Redraws go through the handler because Timer tasks run on their own thread.
 */
package com.zallatra.widget.pickerview;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {

    final  LoopView loopView;

    final float initialSpeed;

    final  Timer timer;

    /**
     * Starts at the sentinel so the first run loads the clamped initial speed.
     */
    float currentSpeed;

    LoopTimerTask(LoopView loopview, float speed, Timer timer) {
        this.loopView = loopview;
        this.initialSpeed = speed;
        this.timer = timer;
        this.currentSpeed = MAX_VALUE_OF_SPEED_DEFAULT;
    }

    private static final int MAX_VALUE_OF_SPEED_DEFAULT = Integer.MAX_VALUE;

    public final void run() {
        if (currentSpeed == MAX_VALUE_OF_SPEED_DEFAULT) {
            // Caps the starting speed at 2000 either way; for example, -3500 becomes -2000, and
            // 1500 is kept.
            if (Math.abs(initialSpeed) > 2000F) {
                if (initialSpeed > 0.0F) {
                    currentSpeed = 2000F;

                }
                else {
                    currentSpeed = -2000F;
                }
            }
            else {
                currentSpeed = initialSpeed;

            }
        }
        // The timer is cancelled before the finish message, so no later tick moves the offset.
        if ((Math.abs(currentSpeed) >= 0.0F) && (Math.abs(currentSpeed) <= 20F)) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(MessageHandler.WHAT_SMOOTH_SCROLL);

        }
        else {
            // A speed of 2000 gives a 20-pixel step; the int cast makes speeds below 100 in size
            // move nothing.
            int i = (int) ((currentSpeed * 10F) / 1000F);
            loopView.totalScrollY -= i;

            if (!loopView.isLoop) {
                // Top bound is -position*h, with h = lineSpacingMultiplier*maxTextHeight; position
                // 3 and h 40 give -120.
                if (loopView.totalScrollY <= (int) ((-loopView.position)
                        * (loopView.lineSpacingMultiplier * loopView.maxTextHeight))) {

                    // The decrement below turns 40 into 20, so the next tick stops.
                    currentSpeed = 40F;

                    loopView.totalScrollY = (int) ((-loopView.position)
                            * (loopView.lineSpacingMultiplier * loopView.maxTextHeight));

                }
                else if (loopView.totalScrollY >= (int) ((loopView.arrayList
                        .size() - 1 - loopView.position)
                        * (loopView.lineSpacingMultiplier * loopView.maxTextHeight))) {

                    // Bottom bound is (size-1-position)*h; 10 items, position 3 and h 40 give 240.
                    loopView.totalScrollY = (int) ((loopView.arrayList
                            .size() - 1 - loopView.position)
                            * (loopView.lineSpacingMultiplier * loopView.maxTextHeight));

                    currentSpeed = -40F;

                }
            }
            // A capped 2000 fling decays by 20 per tick and so lasts about 100 ticks.
            if (currentSpeed < 0.0F) {
                currentSpeed = currentSpeed + 20F;

            }
            else {
                currentSpeed = currentSpeed - 20F;

            }
            loopView.handler.sendEmptyMessage(MessageHandler.WHAT_INVALIDATE_LOOP_VIEW);

        }
    }

}
