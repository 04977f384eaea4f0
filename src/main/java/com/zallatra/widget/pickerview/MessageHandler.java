/*
 * Maps the picker's timer message codes to LoopView calls: 1000 redraws, 2000 finishes a scroll,
 * 3000 updates the scroll. The no-argument Handler constructor binds to the creating thread's
 * Looper, so these calls run there.
 */
package com.zallatra.widget.pickerview;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

    final LoopView loopView;

    MessageHandler(LoopView loopview) {
        super();
        loopView = loopview;
    }

    public static final int WHAT_INVALIDATE_LOOP_VIEW = 1000;

    public static final int WHAT_SMOOTH_SCROLL = 2000;

    public static final int WHAT_ITEM_SELECTED = 3000;

    public final void handleMessage(Message msg) {
        if (msg.what == WHAT_INVALIDATE_LOOP_VIEW) {
            loopView.invalidate();

        }

        // The codes are distinct, so at most one action runs per message.
        if (msg.what == WHAT_SMOOTH_SCROLL) {
            LoopView.finishScroll(loopView);
        }
        else if (msg.what == WHAT_ITEM_SELECTED) {
            loopView.updateScroll();
        }

        super.handleMessage(msg);
    }
}
