/*
 * Renders one day cell of the calendar grid, shading it as a period, fertile or ovulation day from
 * CycleCalculator and marking days that have a record with a note view. The constructor loads the
 * predicted cycle length, the period length (default 4) and the colors. getView uses those stored
 * lengths for every cell, so refresh must be called after cycle data changes. Days after today,
 * and some past days outside any recorded period, are drawn in the predicted style.
 */
package com.jalravia.periodcalendar.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.codbking.calendar.adapter.CalendarItemAdapter;
import com.codbking.calendar.bean.CalendarBean;
import com.codbking.calendar.util.CalendarUtils;
import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.db.PeriodDataManager;
import com.jalravia.periodcalendar.db.entity.PeriodEntity;
import com.jalravia.periodcalendar.util.CycleCalculator;
import com.jalravia.periodcalendar.util.PrefsHelper;

/**
 * 日历adapter
 */
public final class CalendarAdapter implements CalendarItemAdapter {

	private Context context;
	private ColorStateList periodTextColor;
	private ColorStateList fertileTextColor;
	private int cycleLength;
	private int periodLength;
	private int normalTextColor;
	private int otherMonthTextColor;

	public CalendarAdapter(Context context) {
		this.context = context;
		cycleLength = CycleCalculator.predictCycleLength(context);
		periodLength = PrefsHelper.getInt(context, "PERIOD_LENGTH", 4);
		normalTextColor = Color.parseColor("#333333");
		otherMonthTextColor = Color.parseColor("#cccccc");
		fertileTextColor = context.getResources().getColorStateList(R.color.calendar_item_fertile_text_color);
		periodTextColor = context.getResources().getColorStateList(R.color.calendar_item_period_text_color);
	}

	@Override
	public final void refresh() {
		// 重新计算周期数据
		cycleLength = CycleCalculator.predictCycleLength(context);
		periodLength = PrefsHelper.getInt(context, "PERIOD_LENGTH", 4);
	}

	/**
	 * 设置日历item样式
	 */
	@Override
	public final View getView(View convertView, ViewGroup parent, CalendarBean calendarBean) {

		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			// Inflated without a parent, so layout attributes on the item's root element are not
			// applied.
			convertView = layoutInflater.inflate(R.layout.calendar_item, null);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.text);
		View selectedView = convertView.findViewById(R.id.selected_bg);
		View periodView = convertView.findViewById(R.id.period_bg);
		View ovulationView = convertView.findViewById(R.id.circle_bg_stroke);
		View noteView = convertView.findViewById(R.id.note);

		textView.setText(String.valueOf(calendarBean.day));

		if (calendarBean.monthFlag != 0) {
			// 不属于当前月份的日期
			textView.setTextColor(otherMonthTextColor);
			periodView.setVisibility(View.GONE);
			selectedView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			noteView.setVisibility(View.GONE);
			ovulationView.setVisibility(View.GONE);
		} else {
			// Recycled views may come back with these hidden by an earlier cell, so they are made
			// visible again before the status decides.
			textView.setVisibility(View.VISIBLE);
			periodView.setVisibility(View.VISIBLE);

			long today = CalendarUtils.today();
			long day = CalendarUtils.getDay(calendarBean.year, calendarBean.month, calendarBean.day);
			CycleCalculator.CycleDayInfo info = CycleCalculator.buildDayInfo(context, cycleLength, periodLength, day);
			boolean isFuture = day > today;
			PeriodEntity periodBeforeThisDay = PeriodDataManager.getInstance(context).findLatestPeriodBefore(day);
			// With no earlier period, 99999999 is used as its end time, so a past day then counts
			// as predicted only if its day value is greater than that.
			long endTimeOfPeriodBefore = periodBeforeThisDay == null ? 99999999L : periodBeforeThisDay.endTime;
			long periodId = PeriodDataManager.getInstance(context).getPeriodId(day);
			// periodId + 1 == 0 holds only when getPeriodId returns -1. Such a day, up to today
			// and after the end of the latest period before it, is drawn like a future day in the
			// predicted colors.
			if (day <= today && periodId + 1 == 0 && day > endTimeOfPeriodBefore) {
				isFuture = true;
			}

			if (info.hasRecord) {
				noteView.setVisibility(View.VISIBLE);
			} else {
				noteView.setVisibility(View.GONE);
			}
			switch (info.status) {

			// Status 0, and statuses 8 and 9 below, get the plain look: default text color, no
			// period strip and no ovulation ring.
			case 0:
				textView.setTextColor(normalTextColor);
				periodView.setVisibility(View.GONE);
				ovulationView.setVisibility(View.GONE);
				selectedView.setBackgroundResource(R.drawable.calendar_item_bg_selected_default);
				break;

			// 经期：开始、中间、结束
			case 1:

			case 2:

			case 3:

				// Predicted period days keep the normal text color and use the predict background;
				// other period days use the period color list.
				if (isFuture) {
					textView.setTextColor(normalTextColor);
				} else {
					textView.setTextColor(periodTextColor);
				}
				ovulationView.setVisibility(View.GONE);
				selectedView.setBackgroundResource(isFuture ? R.drawable.calendar_item_bg_selected_period_predict : R.drawable.calendar_item_bg_selected_period);
				// The strip drawable gives the first day, the middle days and the last day their
				// own shape.
				if (info.status == 1) {
					periodView.setBackgroundResource(R.drawable.calendar_item_bg_unselected_start);
				} else if (info.status == 2) {
					periodView.setBackgroundResource(R.drawable.calendar_item_bg_unselected_normal);
				} else if (info.status == 3) {
					periodView.setBackgroundResource(R.drawable.calendar_item_bg_unselected_end);
				}
				break;

			// 易孕期：开始、中间、结束
			case 4:

			case 5:

			case 6:

				// The fertile window, statuses 4 to 6, follows the same scheme with the fertile
				// colors and drawables.
				ovulationView.setVisibility(View.GONE);

				if (isFuture) {
					textView.setTextColor(normalTextColor);
				} else {
					textView.setTextColor(fertileTextColor);
				}
				selectedView.setBackgroundResource(isFuture ? R.drawable.calendar_item_bg_selected_fertile_predict : R.drawable.calendar_item_bg_selected_fertile);
				if (info.status == 4) {
					periodView.setBackgroundResource(R.drawable.calendar_item_bg_unselected_fertile_start);
				} else if (info.status == 5) {
					periodView.setBackgroundResource(R.drawable.calendar_item_bg_unselected_fertile_normal);
				} else if (info.status == 6) {
					periodView.setBackgroundResource(R.drawable.calendar_item_bg_unselected_fertile_end);
				}
				break;

			// 排卵日
			case 7:
				if (isFuture) {
					textView.setTextColor(normalTextColor);
				} else {
					textView.setTextColor(context.getResources().getColorStateList(R.color.calendar_item_fertile_text_color));
				}
				// Only status 7 shows the ring view; its strip reuses the middle fertile drawable.
				ovulationView.setVisibility(View.VISIBLE);
				periodView.setBackgroundResource(R.drawable.calendar_item_bg_unselected_fertile_normal);
				selectedView.setBackgroundResource(isFuture ? R.drawable.calendar_item_bg_selected_ovulation_predict : R.drawable.calendar_item_bg_selected_ovulation);
				ovulationView.setBackgroundResource(isFuture ? R.drawable.calendar_item_bg_ovulation_predict_circle : R.drawable.calendar_item_bg_ovulation_circle);
				break;

			case 8:
			case 9:
				textView.setTextColor(normalTextColor);
				periodView.setVisibility(View.GONE);
				ovulationView.setVisibility(View.GONE);
				selectedView.setBackgroundResource(R.drawable.calendar_item_bg_selected_default);
				break;

			// Other status values change nothing, so the cell keeps whatever styling its views
			// already had.
			default:
				break;
			}
		}
		return convertView;
	}
}
