/*
 * Tests how LoopView settles and reports to its listener, using synthetic touch events. wheel()
 * builds a 300x600 wheel of numbered items starting at position 2, whose listener appends each
 * reported index to selected. drag() sends a press, twenty moves and a release, and each test
 * waits for a report before reading getCurrentItem.
 */
package com.zallatra.widget.pickerview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zallatra.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoopViewTest {
    private final List<Integer> selected = new ArrayList<>();

    private LoopView wheel(boolean loop, int size) {
        LoopView view = new LoopView(RuntimeEnvironment.getApplication());
        List<String> items = new ArrayList<>();
        for (int i = 0; i < size; i++)
            items.add("第" + i + "项");
        view.setArrayList(items);
        if (!loop)
            view.setNotLoop();
        view.setPosition(2);
        view.setListener(selected::add);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 600);
        return view;
    }

    /** A finger drag of the given items' height upwards, then release. */
    private static void drag(LoopView view, float items) {
        // Worked drag: for 30.4 items the finger goes from y 500 to 500 - 30.4 * itemHeight in 20
        // steps 50 ms apart. The release comes 1000 ms after the last move, at the same spot.
        long t = SystemClock.uptimeMillis();
        float from = 500;
        float to = from - items * view.itemHeight();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, from, 0));
        for (int i = 1; i <= 20; i++)
            view.onTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 150, from + (to - from) * i / 20, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 150, to, 0));
    }

    @Test
    public void dragSettlesOnTheNearestItemAndTellsTheListener() {
        LoopView view = wheel(false, 100);
        drag(view, 30.4f);
        TestSupport.waitFor(() -> !selected.isEmpty());
        // From position 2, a drag of 30.4 items rounds to 30, giving 32. A totalScrollY that is a
        // whole number of item heights shows the wheel came to rest exactly on an item.
        assertEquals(Integer.valueOf(32), selected.get(0));
        assertEquals(32, view.getCurrentItem());
        assertEquals(0, (int) (view.totalScrollY % view.itemHeight()));
    }

    @Test
    public void dragPastTheEndStopsAtTheLastItemUnlessLooping() {
        LoopView view = wheel(false, 100);
        drag(view, 150);
        TestSupport.waitFor(() -> !selected.isEmpty());
        // 2 + 150 would be 152, past the last index 99, so the non-looping wheel stops at 99.
        assertEquals(99, view.getCurrentItem());

        // Cleared so that the wait below looks only for the looping wheel's report.
        selected.clear();
        LoopView looping = wheel(true, 20);
        drag(looping, 30.4f);
        TestSupport.waitFor(() -> !selected.isEmpty());
        // With 20 items looping, 2 + 30 = 32 wraps around to 12.
        assertEquals((2 + 30) % 20, looping.getCurrentItem());
    }

    @Test
    public void scrollToItemMovesThereAndTellsTheListener() {
        LoopView view = wheel(false, 100);
        view.scrollToItem(7);
        TestSupport.waitFor(() -> !selected.isEmpty());
        assertEquals(Integer.valueOf(7), selected.get(0));
    }
}
