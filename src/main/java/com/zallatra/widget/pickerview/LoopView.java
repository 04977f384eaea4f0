/*
 * Draws a vertical wheel of strings and keeps its scroll as one pixel offset, totalScrollY, from
 * the item at index position; the selected index is position plus that offset divided by the row
 * height, rounded. Drags change the offset directly, clamped when not looping, while flings and
 * taps start a java.util.Timer that runs a task every 10 ms on its own thread. finishScroll snaps
 * the offset to a whole row and posts WHAT_ITEM_SELECTED to the handler; updateScroll is what
 * tells the LoopListener. At most one timer exists at a time, since starting a new one or touching
 * down cancels the old.
 */
package com.zallatra.widget.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚轮选择控件: 上下拖动或快速滑动选项,停下时对准最近的一项并通知LoopListener
 */
public class LoopView extends View
{
	/** 可见的行数 */
	private static final int m_iVisibleCount = 7;

	final MessageHandler handler;
	/** 相对初始项position的滚动距离(像素) */
	int totalScrollY;
	/**
	 * Items wrap around by default; setNotLoop turns this off and enables clamping.
	 */
	boolean isLoop = true;
	/** 初始项 */
	int position;
	/**
	 * Rows sit twice the text height apart.
	 */
	float lineSpacingMultiplier = 2.0F;
	int maxTextHeight;
	List<String> arrayList = new ArrayList<String>();

	private final Paint m_paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_paintLine = new Paint();
	private final GestureDetector m_gestureDetector;
	private LoopListener m_loopListener;
	private Timer m_timer;

	public LoopView(Context context)
	{
		this(context, null);
	}

	public LoopView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		handler = new MessageHandler(this);
		float density = context.getResources().getDisplayMetrics().density;
		m_paintOuterText.setColor(Color.parseColor("#AFAFAF"));
		m_paintOuterText.setTextSize(16 * density);
		m_paintOuterText.setTextAlign(Paint.Align.CENTER);
		m_paintCenterText.setColor(Color.parseColor("#313131"));
		m_paintCenterText.setTextSize(18 * density);
		m_paintCenterText.setTextAlign(Paint.Align.CENTER);
		m_paintLine.setColor(Color.parseColor("#D5D5D5"));
		Rect rect = new Rect();
		m_paintCenterText.getTextBounds("星期", 0, 2, rect);
		// At least 1, so itemHeight is never zero and the divisions by it in getSelectItem and
		// onDraw stay finite.
		maxTextHeight = Math.max(rect.height(), 1);
		m_gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops any running fling or scroll-to, so the finger takes over at the
				// current offset.
				cancelTimer();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which raises the offset and
				// moves the selection toward later items.
				totalScrollY = clamp(totalScrollY + (int) distanceY);
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startTimer(new LoopTimerTaskFactory() {
					public TimerTask create(Timer timer) {
						return new LoopTimerTask(LoopView.this, velocityY, timer);
					}
				});
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Example: row height 40, view height 280, tap at y 220 gives round(80 / 40) = 2,
				// so the wheel scrolls two items past the current one; a tap inside the center row
				// does nothing.
				int offset = Math.round((e.getY() - getHeight() / 2f) / itemHeight());
				if (offset != 0)
					scrollToItem(getSelectItem(LoopView.this) + offset);
				return true;
			}
		});
	}

	private interface LoopTimerTaskFactory
	{
		TimerTask create(Timer timer);
	}

	private void startTimer(LoopTimerTaskFactory factory)
	{
		cancelTimer();
		m_timer = new Timer();
		// The task receives its own timer so it can cancel it; the first run is immediate, then
		// every 10 ms.
		m_timer.schedule(factory.create(m_timer), 0L, 10L);
	}

	private void cancelTimer()
	{
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
	}

	float itemHeight()
	{
		return lineSpacingMultiplier * maxTextHeight;
	}

	/**
	 * With looping off, the offset is kept so the index stays in 0..size-1. Example: position 3,
	 * five items, row height 40 allows -120 to 40.
	 */
	private int clamp(int scrollY)
	{
		if (isLoop || arrayList.isEmpty())
			return scrollY;
		int min = (int) (-position * itemHeight());
		int max = (int) ((arrayList.size() - 1 - position) * itemHeight());
		return Math.max(min, Math.min(max, scrollY));
	}

	/** 滚动到第index项 */
	public void scrollToItem(final int index)
	{
		startTimer(new LoopTimerTaskFactory() {
			public TimerTask create(Timer timer) {
				return new MyTimerTask(LoopView.this, index, timer);
			}
		});
	}

	/** 当前对准的项 */
	static int getSelectItem(LoopView loopView)
	{
		int size = loopView.arrayList.size();
		if (size == 0)
			return 0;
		// The offset is rounded to whole rows before being added to the starting item.
		int index = loopView.position + Math.round(loopView.totalScrollY / loopView.itemHeight());
		if (loopView.isLoop)
			return ((index % size) + size) % size;
		return Math.max(0, Math.min(size - 1, index));
	}

	/** 滚动停止: 对准最近的一项,然后通知选中 */
	static void finishScroll(LoopView loopView)
	{
		loopView.cancelTimer();
		float h = loopView.itemHeight();
		// Snaps to the nearest row: height 40 and offset 57 give round(1.425) = 1, so 40; clamped
		// again in case the rounded value passes the truncated limit.
		loopView.totalScrollY = loopView.clamp((int) (Math.round(loopView.totalScrollY / h) * h));
		loopView.invalidate();
		loopView.handler.sendEmptyMessage(MessageHandler.WHAT_ITEM_SELECTED);
	}

	/** 通知当前选中的项 */
	void updateScroll()
	{
		// Nothing is reported without a listener or items.
		if (m_loopListener != null && !arrayList.isEmpty())
			m_loopListener.onItemSelect(getSelectItem(this));
	}

	public void setListener(LoopListener loopListener)
	{
		m_loopListener = loopListener;
	}

	public void setArrayList(List<String> list)
	{
		// The list is kept as given; position and offset stay as they were.
		arrayList = list;
		invalidate();
	}

	public void setNotLoop()
	{
		isLoop = false;
	}

	public void setPosition(int position)
	{
		this.position = position;
		// Resetting the offset makes the given index the selection.
		totalScrollY = 0;
		invalidate();
	}

	public int getCurrentItem()
	{
		return getSelectItem(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Asks for seven rows of height; the width comes from the parent's spec.
		int height = (int) (itemHeight() * m_iVisibleCount);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int size = arrayList.size();
		if (size == 0)
			return;
		float h = itemHeight();
		float centerY = getHeight() / 2f;
		// Remainder of the offset within the current row, about -h/2 to h/2, so rows slide
		// smoothly between snaps.
		float shift = totalScrollY - Math.round(totalScrollY / h) * h;
		int selected = position + Math.round(totalScrollY / h);
		canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, m_paintLine);
		canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, m_paintLine);
		// i runs from -4 to 4: the seven visible rows plus one beyond each edge, so a partly
		// scrolled row still shows.
		for (int i = -m_iVisibleCount / 2 - 1; i <= m_iVisibleCount / 2 + 1; i++) {
			int index = selected + i;
			if (isLoop)
				index = ((index % size) + size) % size;
			else if (index < 0 || index >= size)
				continue;
			// Baseline half the text height below the row's center, which centers the text
			// vertically.
			float y = centerY + i * h - shift + maxTextHeight / 2f;
			canvas.drawText(arrayList.get(index), getWidth() / 2f, y, i == 0 ? m_paintCenterText : m_paintOuterText);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = m_gestureDetector.onTouchEvent(event);
		// The detector runs first, so a fling or tap on this same ACTION_UP has already started a
		// timer; only a plain drag with no timer is snapped here.
		if (event.getAction() == MotionEvent.ACTION_UP && m_timer == null)
			finishScroll(this);
		return handled || super.onTouchEvent(event);
	}
}
