/*
 * Opens a bottom-anchored dialog with three non-looping wheels for year, month and day, preset to
 * today, and on confirm writes the picked date as yyyy-MM-dd into the target TextView. The year
 * wheel covers the ten years before this one, this year and the next. The day wheel always lists
 * 31 entries, and the submit handler cuts the day down to the length of the chosen month.
 */
package com.zallatra.widget.pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.example.zallatra.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期选择: 年、月、日三个滚轮,确定后把yyyy-MM-dd写入目标文本框
 */
public class DatePickerPopup
{
	/** 可选的年份: 今年之前的年数 */
	private static final int m_iYearsBack = 10;

	public static Dialog show(Activity activity, final TextView target)
	{
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.j_picker_dialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.j_timepopwindow_anim_style);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		Calendar today = Calendar.getInstance();
		// Year wheel index i stands for iFirstYear + i.
		final int iFirstYear = today.get(Calendar.YEAR) - m_iYearsBack;
		// If the current year is Y, the entries run from Y-10 to Y+1, and index 10, Y itself, is
		// preselected.
		final LoopView lvYear = wheel(dialog, R.id.j_options1, numbers(iFirstYear, m_iYearsBack + 2, "年"), m_iYearsBack);
		// Calendar.MONTH is zero-based, matching the wheel, where "1月" sits at index 0.
		final LoopView lvMonth = wheel(dialog, R.id.j_options2, numbers(1, 12, "月"), today.get(Calendar.MONTH));
		// Day of month is one-based, so one is subtracted to get the wheel index.
		final LoopView lvDay = wheel(dialog, R.id.j_options3, numbers(1, 31, "日"), today.get(Calendar.DAY_OF_MONTH) - 1);

		dialog.findViewById(R.id.j_btnCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.j_btnSubmit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar date = Calendar.getInstance();
				// Clearing drops the current time of day, so only the fields set below count.
				date.clear();
				// The day is set to 1 so that getActualMaximum reflects the chosen month without
				// rolling into the next.
				date.set(iFirstYear + lvYear.getCurrentItem(), lvMonth.getCurrentItem(), 1);
				// Example: day 31 picked in a February of 28 days gives min(31, 28) = 28.
				int iDay = Math.min(lvDay.getCurrentItem() + 1, date.getActualMaximum(Calendar.DAY_OF_MONTH));
				// Locale.US keeps the digits ASCII; the month is shifted back to one-based.
				target.setText(String.format(Locale.US, "%04d-%02d-%02d", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, iDay));
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	private static LoopView wheel(Dialog dialog, int iId, List<String> items, int iPosition)
	{
		LoopView loopView = (LoopView) dialog.findViewById(iId);
		// Wrap-around is off, so scrolling stops at the first and last entries.
		loopView.setNotLoop();
		loopView.setArrayList(items);
		loopView.setPosition(iPosition);
		return loopView;
	}

	/**
	 * numbers(1, 12, "月") gives "1月" through "12月".
	 */
	private static List<String> numbers(int iFirst, int iCount, String strUnit)
	{
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < iCount; i++)
			items.add((iFirst + i) + strUnit);
		return items;
	}
}
