/*
 * Connects CalendarFragment to its layout. The constructor finds each required view by id, casts
 * it and stores it in the fragment's fields. It also gives the title and go-today views debounced
 * click listeners that call changeMonth and onTodayBtnClick. unbind reverses this by clearing the
 * fields and those two listeners.
 */
package com.jalravia.periodcalendar.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.codbking.calendar.view.CalendarView;
import com.codbking.calendar.view.FoldableCalendarLayout;
import com.jalravia.periodcalendar.R;

public class CalendarFragment_ViewBinding<T extends CalendarFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  protected T target;

  /**
   * The title view is kept only so that unbind can detach its click listener.
   */
  private View viewTitle;

  /**
   * The go-today view is kept for the same reason.
   */
  private View viewGoToday;

  public CalendarFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.title, "field 'mTitle' and method 'changeMonth'");
    target.mTitle = Utils.castView(view, R.id.title, "field 'mTitle'", TextView.class);
    viewTitle = view;
    // The debouncing listener drops taps that arrive while an earlier one is still being handled,
    // so the month picker doesn't open twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeMonth();
      }
    });
    target.mGoToday = Utils.findRequiredViewAsType(source, R.id.go_today_txt, "field 'mGoToday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.go_today, "field 'mGoTodayLayout' and method 'onTodayBtnClick'");
    target.mGoTodayLayout = view;
    viewGoToday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTodayBtnClick();
      }
    });
    target.mWeekTitleLayout = Utils.findRequiredViewAsType(source, R.id.week_title_layout, "field 'mWeekTitleLayout'", LinearLayout.class);
    target.mWeek1 = Utils.findRequiredViewAsType(source, R.id.week_1, "field 'mWeek1'", TextView.class);
    target.mWeek2 = Utils.findRequiredViewAsType(source, R.id.week_2, "field 'mWeek2'", TextView.class);
    target.mWeek3 = Utils.findRequiredViewAsType(source, R.id.week_3, "field 'mWeek3'", TextView.class);
    target.mWeek4 = Utils.findRequiredViewAsType(source, R.id.week_4, "field 'mWeek4'", TextView.class);
    target.mWeek5 = Utils.findRequiredViewAsType(source, R.id.week_5, "field 'mWeek5'", TextView.class);
    target.mWeek6 = Utils.findRequiredViewAsType(source, R.id.week_6, "field 'mWeek6'", TextView.class);
    target.mWeek7 = Utils.findRequiredViewAsType(source, R.id.week_7, "field 'mWeek7'", TextView.class);
    target.mFoldLayout = Utils.findRequiredViewAsType(source, R.id.fold_layout, "field 'mFoldLayout'", FoldableCalendarLayout.class);
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendar_date, "field 'mCalendarView'", CalendarView.class);
    target.mBottomListView = Utils.findRequiredViewAsType(source, R.id.daily_note, "field 'mBottomListView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mGoToday = null;
    target.mGoTodayLayout = null;
    target.mWeekTitleLayout = null;
    target.mWeek1 = null;
    target.mWeek2 = null;
    target.mWeek3 = null;
    target.mWeek4 = null;
    target.mWeek5 = null;
    target.mWeek6 = null;
    target.mWeek7 = null;
    target.mFoldLayout = null;
    target.mCalendarView = null;
    target.mBottomListView = null;

    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewGoToday.setOnClickListener(null);
    viewGoToday = null;

    this.target = null;
  }
}
