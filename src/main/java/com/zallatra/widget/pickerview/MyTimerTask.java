/*
 * Scrolls a LoopView to a target item as a Timer task. The first tick measures the pixel distance
 * from the selected item. Each tick then moves 10 pixels without overshooting, and the task stops
 * when under 1 pixel remains.
 */
package com.zallatra.widget.pickerview;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
	final LoopView loopView;

	final int targetIndex;

	final Timer timer;

	float distance;

	float speed;

	MyTimerTask(LoopView loopview, int index, Timer timer) {
		this.loopView = loopview;
		this.targetIndex = index;
		this.timer = timer;
		this.distance = Integer.MAX_VALUE;
		this.speed = 0.0F;
	}

	public final void run() {
		// Target 5, selected 3 and h 40 give distance 80 and speed -1000.
		if (distance == Integer.MAX_VALUE) {
			distance = (targetIndex - LoopView.getSelectItem(loopView))
					* loopView.lineSpacingMultiplier * loopView.maxTextHeight;
			if (targetIndex > LoopView.getSelectItem(loopView))
				speed = -1000F;
			else
				speed = 1000F;
		}
		if (Math.abs(distance) < 1.0F) {
			timer.cancel();
			loopView.handler
					.sendEmptyMessage(MessageHandler.WHAT_SMOOTH_SCROLL);

		} else {
			int i = (int) ((speed * 10F) / 1000F);
			// The last step is trimmed: with 6 pixels left, i becomes -6 and distance reaches 0.
			if (Math.abs(distance) < Math.abs(i)) {
				i = (int) -distance;

			}
			loopView.totalScrollY -= i;

			distance = distance + i;

			loopView.handler
					.sendEmptyMessage(MessageHandler.WHAT_INVALIDATE_LOOP_VIEW);

		}
	}

}
