/*
 * Shows the current cycle as a ring of day markers, with a toolbar, a "go to today" menu action
 * and a floating button that opens the daily record screen for the selected day. Creating the view
 * starts LoadDaysTask, which in the background finds the latest period before today, picks the
 * start of the cycle to show and builds one CycleDayInfo per day with a phase code, cycle day and
 * countdown. onPostExecute hands that list to DayAdapter, which pads it with placeholder slots for
 * the ring. The ring's select listener keeps selectedDate in step with the chosen marker, and the
 * float button and today action both depend on it. reloadDays reruns the load, onDestroy cancels
 * it and releases the ad loaders, and onResume reloads the ad only after the fragment has been
 * stopped once.
 */
package com.jalravia.periodcalendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.codbking.calendar.util.CalendarUtils;
import com.fw.basemodules.ad.nativead.NativeAdLoader;
import com.fw.basemodules.ad.nativead.NativeAdManager;
import com.fw.basemodules.utils.AdHelper;
import com.fw.basemodules.utils.BaseAsyncTask;
import com.fw.basemodules.view.AudiBlV;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.activity.DailyRecordActivity;
import com.jalravia.periodcalendar.activity.MainActivity;
import com.jalravia.periodcalendar.analytics.UserBehaviorTracker;
import com.jalravia.periodcalendar.db.PeriodDataManager;
import com.jalravia.periodcalendar.db.entity.PeriodEntity;
import com.jalravia.periodcalendar.fragment.base.ContextFragment;
import com.jalravia.periodcalendar.util.CycleCalculator;
import com.jalravia.periodcalendar.util.PrefsHelper;
import com.jalravia.periodcalendar.view.circular.CircularAdapter;
import com.jalravia.periodcalendar.view.circular.CircularView;
import com.jalravia.periodcalendar.view.circular.CircularViewObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends ContextFragment {


  public AdHelper.Callback adCallback = new AdHelper.Callback() {

  };



  /**
   * Optional helper: when set, onCreateOptionsMenu passes it the menu, onResume reloads its ad and
   * onDestroy releases its native ad loaders.
   */
  public AdHelper adManager;

  @BindView(R.id.balloon_view)
  public AudiBlV mBalloonsView;

  /**
   * Set in onStop and never cleared, so onResume reloads the ad only on resumes that follow a
   * stop, not on the first one.
   */
  private boolean wasStopped = false;
  /**
   * Day key of the marker chosen on the ring; set to today in onActivityCreated, moved by the
   * select listener and passed as the date extra to DailyRecordActivity.
   */
  Long selectedDate;

  public Menu optionsMenu;

  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  @BindView(R.id.title)
  TextView mTitle;


  public CircularView circularView;
  public MenuItem todayMenuItem;
  public FloatingActionButton floatButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_home, container, false);
    ButterKnife.bind(this, view);

    circularView = (CircularView) ButterKnife.findById(view, R.id.circular_view);
    floatButton = (FloatingActionButton) ButterKnife.findById(view, R.id.float_button);

    AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
    appCompatActivity.setSupportActionBar(mToolbar);
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    assert actionBar != null;
    getActivity().setTitle("");
    mToolbar.setNavigationIcon(null);
    mToolbar.setTitle("");
    mTitle.setText(getString(R.string.current_cycle));
    actionBar.setDisplayHomeAsUpEnabled(false);
    actionBar.setHomeButtonEnabled(false);
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setDisplayUseLogoEnabled(false);
    actionBar.setHomeAsUpIndicator(null);

    circularView.setOnTodayListener(new CircularView.OnTodayListener() {
      @Override
      public void onTodaySelected(int selectedPos, int todayPos) {
        // Notes can be added only for today or earlier, so the button is enabled only when the
        // selected marker is not after today's.
        floatButton.setEnabled(selectedPos <= todayPos);
        if (todayMenuItem != null) {
          if (selectedPos == todayPos) {
            todayMenuItem.setVisible(false);
          } else {
            todayMenuItem.setVisible(true);
          }
        }
        // Turns the ring offset into a date: with todayPos 7 and selectedPos 10 the selected date
        // is today plus 3 days, and the button above is disabled.
        selectedDate = CalendarUtils.addDays(CalendarUtils.today(), (selectedPos - todayPos));
      }
    });
    floatButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          Long todayValue = CalendarUtils.today();
          // Future dates get a toast and are logged as a failed attempt instead of opening the
          // record screen.
          if(selectedDate > todayValue) {
            Toast.makeText(getContext(),R.string.out_of_date_to_add_note,Toast.LENGTH_SHORT).show();
            UserBehaviorTracker.recordSequence(getContext(), "home_page", "log_fail");
          } else {

            UserBehaviorTracker.recordSequence(getContext(), "home_page", "log");

            Intent intent = new Intent(getContext(), DailyRecordActivity.class);

            intent.putExtra("date", selectedDate);
            startActivity(intent);

          }
        }catch (Exception e) {

        }
      }
    });

    // Loads the cycle days off the main thread; onPostExecute fills the ring once the list is
    // ready.
    loadTask = new LoadDaysTask();
    loadTask.execute();
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onCreateView, so selectedDate holds today's key before onCreateOptionsMenu reads
    // it to decide whether the today action shows.
    selectedDate = CalendarUtils.today();
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Clearing first keeps items already in the menu from doubling up with this fragment's own
    // menu.
    menu.clear();
    inflater.inflate(R.menu.fragment_home, menu);
    todayMenuItem = menu.findItem(R.id.gotoday);
    boolean shouldVisible = selectedDate != CalendarUtils.today();
    todayMenuItem.setVisible(shouldVisible);
    View todayActionView = todayMenuItem.getActionView();
    TextView daySelectedTextView = (TextView) todayActionView.findViewById(R.id.go_today_txt);
    todayActionView.findViewById(R.id.go_today_layout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Moves the ring to today's slot, then notifies the ring's select listener.
        circularView.selectPosition(circularView.todayPos, true);
        circularView.notifySelectListener();
        UserBehaviorTracker.recordSequence(getContext(), "home_page", "today");
        if (todayMenuItem != null) {
          todayMenuItem.setVisible(false);
        }
      }
    });
    // The action shows today's day of month, the third field returned by toYearMonthDay.
    int todayValue = CalendarUtils.toYearMonthDay(new Date())[2];
    daySelectedTextView.setText(String.valueOf(todayValue));
    // The activity's launch ad view and the ad helper each receive this menu when present.
    if (((MainActivity) getActivity()).mLaunchAdView != null) {
      ((MainActivity) getActivity()).mLaunchAdView.setMenu(menu);
    }
    this.optionsMenu = menu;
    if(adManager != null) {
      adManager.setMenu(optionsMenu);
    }
  }

  LoadDaysTask loadTask;
  DayAdapter dayAdapter;

  @Override
  public void onDestroy() {
    // placement used when the ad helper has no placement id of its own
    int defaultPlacementId = 109;
    super.onDestroy();
    if (loadTask != null) {
      // Cancels any load still running before the ad cleanup below.
      loadTask.cancel(true);
    }
    if (this.adManager != null) {
      AdHelper adManager  = this.adManager;
      if (adManager.nativeAdManager != null) {
        // The ad is unregistered and every loader stored under the same placement id is destroyed;
        // a placement id of 0 or less falls back to the default.
        adManager.nativeAdManager.unregister(adManager.placementId > 0 ? adManager.placementId : defaultPlacementId, adManager.adTag);
        NativeAdManager nativeAdManager = adManager.nativeAdManager;
        int placementId = adManager.placementId > 0 ? adManager.placementId : defaultPlacementId;
        HashMap<Integer, NativeAdLoader> loaders = nativeAdManager.loaders.get(placementId);
        if (loaders != null && loaders.size() > 0) {
          for (NativeAdLoader loader : loaders.values()) {
            loader.destroy();
          }
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (wasStopped && this.adManager != null) {
      AdHelper adManager  = this.adManager;
      if(adManager.canRequest(adManager.context)) {
        adManager.loadAd();
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    wasStopped = true;
  }

  public final void reloadDays() {
    // Starts a new task on each call; the earlier task reference is overwritten without being
    // cancelled.
    loadTask = new LoadDaysTask();
    loadTask.execute();
  }

  final class LoadDaysTask extends BaseAsyncTask {

    int cycleLength;
    int periodLength;

    public LoadDaysTask() {
      super();
      // Both lengths are read when the task is built, on the calling thread, and stay fixed for
      // this load; PERIOD_LENGTH defaults to 4 days.
      cycleLength = CycleCalculator.predictCycleLength(getContext());
      periodLength = PrefsHelper.getInt(getContext(), "PERIOD_LENGTH", 4);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
      List<CycleCalculator.CycleDayInfo> result = null;

      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(System.currentTimeMillis());

      long today = CalendarUtils.toDateKey(calendar);

      long periodId = PeriodDataManager.getInstance(getContext()).getPeriodId(today);
      PeriodEntity lastPeriodEntity = PeriodDataManager.getInstance(getContext()).findLatestPeriodBefore(today);
      if (lastPeriodEntity != null && periodId + 1 == 0) {

        result = new ArrayList<>();

        long lastPeriodStart = lastPeriodEntity.startTime;

        Calendar copy;

        long lastPeriodEnd = lastPeriodEntity.endTime;
        // Once today is past the last period's end, the list starts at the beginning of the
        // current predicted cycle; otherwise it starts at the last period's start.
        if (today > lastPeriodEnd) {
          // start of the cycle that contains today, counted in predicted cycle lengths
          Context context = getContext();
          int predictedLength = CycleCalculator.predictCycleLength(context);
          PeriodEntity latestPeriod = PeriodDataManager.getInstance(context).findLatestPeriodBefore(today);
          long latestPeriodId = PeriodDataManager.getInstance(context).getPeriodId(today);
          if (latestPeriod != null && latestPeriodId + 1 == 0) {
            long latestStart = latestPeriod.startTime;
            // Counts whole predicted cycles since that start: 65 days with a 28-day prediction
            // gives 2, so the list starts 56 days after it.
            long passedCycles = CalendarUtils.daysBetween(today, latestStart) / predictedLength;
            copy = CalendarUtils.toCalendar(latestStart);
            copy.add(Calendar.DAY_OF_YEAR, (int) (predictedLength * passedCycles));
          } else {
            copy = null;
          }
        } else {
          copy = CalendarUtils.toCalendar(lastPeriodStart);
        }

        // The first iteration keeps the start date; each later one steps forward a single day.
        for (int i = 0; i < cycleLength; i++) {
          if (i != 0) {
            copy.add(Calendar.DAY_OF_YEAR, 1);
          }
          Context context = getContext();
          int cycleDays = cycleLength;
          int periodDays = periodLength;
          long date = CalendarUtils.toDateKey(copy);
          long timeInMillis = copy.getTimeInMillis();
          int month = CalendarUtils.getMonth(date);
          // The day of month is taken as the last two digits of the day key.
          int dayOfMonth = (int) (date % 100L);
          int phase = 0;
          boolean hasRecord;
          if (PeriodDataManager.getInstance(context).findDailyRecord(date) != null) {
            hasRecord = true;
          } else {
            hasRecord = false;
          }
          PeriodEntity period = PeriodDataManager.getInstance(context).findLatestPeriodBefore(date);
          long nextPeriodId = PeriodDataManager.getInstance(context).getPeriodId(date);
          CycleCalculator.CycleDayInfo cycleDayInfo;
          // phase codes: 2 period, 5 fertile window, 7 ovulation day, 8 before and 9 after the fertile window
          if (period == null) {
            // With no period before this day, the countdown alone sets the phase: 20 or more gives
            // 0, 10 to 19 gives 5 except 14, which gives 7, and 9 or less gives 9.
            int daysLeft = (int) CalendarUtils.daysBetween(nextPeriodId, date);
            if (daysLeft > 19) {
              phase = 0;
            } else if (daysLeft > 9 && daysLeft <= 19) {
              phase = daysLeft == 14 ? 7 : 5;
            } else if (daysLeft <= 9) {
              phase = 9;
            }
            // A cycle day of -1 marks a day with no period before it.
            cycleDayInfo = new CycleCalculator.CycleDayInfo(month, dayOfMonth, -1, phase, daysLeft, hasRecord, timeInMillis);
          } else {
            int cycleDay;
            int daysLeft;
            int dayPhase;
            // When getPeriodId(date) is -1, the day is placed inside a cycle of cycleDays that
            // repeats from that period's start.
            if (1L + nextPeriodId == 0L) {
              long periodEnd = period.endTime;
              long sinceStart = CalendarUtils.daysBetween(date, period.startTime.longValue());
              // dayInCycle is zero-based in the repeating cycle and daysLeft counts down to the
              // next cycle: 30 days after the start with 28-day cycles gives dayInCycle 2, cycle
              // day 3 and 26 days left.
              int dayInCycle = (int) (sinceStart % cycleDays);
              cycleDay = dayInCycle + 1;
              daysLeft = cycleDays - dayInCycle;
              if (date <= periodEnd) {
                dayPhase = 2;
              } else {
                // ovulation is counted 14 days before the next period
                int ovulationDay = cycleDays - 14;
                int fertileStart = ovulationDay - 5;
                int fertileEnd = ovulationDay + 4;
                // The first periodDays days of a later cycle also count as period. With cycleDays
                // 28 and periodDays 4, ovulation falls on dayInCycle 14 and the window spans 9 to
                // 18, so dayInCycle 6 gives phase 8 with 3 days left to the window.
                if (dayInCycle < periodDays && sinceStart > periodDays) {
                  dayPhase = 2;
                } else if (dayInCycle >= fertileStart && dayInCycle <= fertileEnd) {
                  dayPhase = dayInCycle == ovulationDay ? 7 : 5;
                } else if (dayInCycle > fertileEnd) {
                  dayPhase = 9;
                } else {
                  daysLeft = fertileStart - dayInCycle;
                  dayPhase = 8;
                }
              }
            } else {
              // Otherwise the cycle day counts from the found period's start, and the countdown
              // from getPeriodId's value sets the phase as in the no-period branch; days before
              // the window have 19 subtracted, so 24 days left becomes 5.
              cycleDay = (int) (CalendarUtils.daysBetween(date, period.startTime.longValue()) + 1L);
              daysLeft = (int) CalendarUtils.daysBetween(nextPeriodId, date);
              if (date <= period.endTime) {
                dayPhase = 2;
              } else if (daysLeft > 9 && daysLeft <= 19) {
                dayPhase = daysLeft == 14 ? 7 : 5;
              } else if (daysLeft <= 9) {
                dayPhase = 9;
              } else {
                daysLeft -= 19;
                dayPhase = 8;
              }
            }
            cycleDayInfo = new CycleCalculator.CycleDayInfo(month, dayOfMonth, cycleDay, dayPhase, daysLeft, hasRecord, timeInMillis);
          }
          result.add(cycleDayInfo);
        }
      }
      return result;
    }

    @Override
    protected final void onPostExecute(Object result) {
      // A null result gives a new adapter an empty list and leaves an existing adapter's days as
      // they were.
      List<CycleCalculator.CycleDayInfo> days = (List<CycleCalculator.CycleDayInfo>) result;
      // An adapter is created for each new ring view; later loads only replace its days.
      if (dayAdapter == null || circularView.getAdapter() != dayAdapter) {
        dayAdapter = new DayAdapter(days);
        circularView.setAdapter(dayAdapter);
        circularView.setOnCircularViewObjectClickListener(new CircularView.OnObjectClickListener() {
        });
      } else {
        dayAdapter.setDays(days);
      }
      dayAdapter.dataSetObservable.notifyChanged();
    }

  }

  public final class DayAdapter extends CircularAdapter {

    /**
     * Placeholder counts before and after the real days; setDays always sets leadingCount to 0.
     */
    private int leadingCount;
    private int trailingCount;

    /**
     * Total ring slots, real days plus placeholders.
     */
    private int slotCount;

    private List<CycleCalculator.CycleDayInfo> days;

    public DayAdapter(List<CycleCalculator.CycleDayInfo> data) {
      super();
      days = new ArrayList<>();
      setDays(data);
    }

    @Override
    public final int getItemCount() {
      return days.size();

    }

    /**
     * Refills the same list rather than replacing it; a null argument changes nothing and skips
     * the relayout, while an empty one leaves no items.
     */
    public final void setDays(List<CycleCalculator.CycleDayInfo> data) {
      if (data != null) {
        if(days != null && days.size() > 0) {
          days.clear();
        }
        if (data != null && data.size() > 0) {
          // add place holder items; the circle has a twelfth more slots than days
          this.slotCount = data.size() * 13 / 12;
          leadingCount = 0;
          days.addAll(createPlaceholders(leadingCount));

          days.addAll(data);

          trailingCount = slotCount - data.size() - leadingCount;
          if (trailingCount > 0) {
            days.addAll(createPlaceholders(trailingCount));
          }
        }


        // Markers are laid out again for the new item count before a redraw is posted.
        circularView.layoutMarkers();
        circularView.postInvalidate();
      }
    }

    private List<CycleCalculator.CycleDayInfo> createPlaceholders(int count) {
      List<CycleCalculator.CycleDayInfo> result = new ArrayList<>();
      for (int i = 0; i < count; i++) {
        result.add(new CycleCalculator.CycleDayInfo());
      }
      return result;
    }

    @Override
    public final void bindItem(int position, CircularViewObject holder) {
      // Positions beyond the list are ignored.
      if (days.size() > 0 && position < days.size()) {
        holder.setActive(true);
        // Placeholder slots are hidden; the observer is told only when a visible or invisible
        // marker becomes gone, and other changes just redraw that marker.
        int visibility = isInCycleRange(position) ? View.VISIBLE : View.GONE;
        if (holder.visibility != visibility) {
          boolean wasVibible = holder.visibility == View.VISIBLE || holder.visibility == View.INVISIBLE;
          boolean goneNow = visibility == View.GONE;
          boolean visibilityChanged = (wasVibible && goneNow);
          holder.visibility = visibility;
          if (visibilityChanged && holder.observer != null) {
            holder.observer.onChanged();
          } else {
            holder.invalidate();
          }
        }
        // Positions from 1 through the last real day bind their own entry and the rest bind entry
        // leadingCount: with 28 days in 30 slots, positions 1 to 27 bind themselves, while 0, 28
        // and 29 bind entry 0.
        holder.setData(days.get((position - leadingCount) > 0 && (position - leadingCount) <= (slotCount - trailingCount - 1) ? position : leadingCount));


        holder.isLeading = position < leadingCount;
        holder.isPlaceholder = !isInCycleRange(position);
        holder.isLast = position == (slotCount - trailingCount - 1);
        holder.isFirst = position == leadingCount;
      }
    }

    /**
     * True for real-day positions, from leadingCount up to but not including slotCount minus
     * trailingCount.
     */
    private boolean isInCycleRange(int position) {
      return position >= leadingCount && position < (slotCount - trailingCount);
    }


  }

}
