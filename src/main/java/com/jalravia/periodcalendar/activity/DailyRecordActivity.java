/*
 * Shows and edits the log for one day: period start and end switches, pickers for bleeding,
 * intercourse, symptoms and emotion, and a week calendar for moving between days. onCreate reads
 * the day from the intent and loads the resource arrays, then calls refreshPeriodViews and
 * loadDailyRecord, and a click on the week calendar repeats those calls for the new day. Switch
 * changes rewrite PeriodEntity rows, then refresh the calendar and the switches. Picker changes
 * write the DailyRecord straight through the DAO, or delete its row once every field is back to
 * its empty value. Two flags gather what changed, and onDestroy posts them as EventBus events; the
 * scroll callback slides the period block up with the content.
 */
package com.jalravia.periodcalendar.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.codbking.calendar.util.CalendarUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.analytics.UserBehaviorTracker;
import com.jalravia.periodcalendar.db.PeriodDataManager;
import com.jalravia.periodcalendar.db.entity.DailyRecord;
import com.jalravia.periodcalendar.db.entity.PeriodEntity;
import com.jalravia.periodcalendar.model.RecordChangedEvent;
import com.jalravia.periodcalendar.model.CycleChangedEvent;
import com.jalravia.periodcalendar.util.DateFormatter;
import com.jalravia.periodcalendar.util.PrefsHelper;
import com.jalravia.periodcalendar.view.GroupRecordRecycleView;
import com.jalravia.periodcalendar.view.MultiRecordRecycleView;
import com.jalravia.periodcalendar.view.SingleRecordRecycleView;
import com.jalravia.periodcalendar.view.WeekCalendar.WeekCalendar;
import com.jalravia.periodcalendar.view.WeekCalendar.listener.OnDateClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.greenrobot.greendao.gen.PeriodEntityDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;

public class DailyRecordActivity extends BaseActivity implements ObservableScrollViewCallbacks {

    /**
     * Day key for the page; it is passed to CalendarUtils, used as the DailyRecord key and
     * compared by value against PeriodEntity start and end times. It is 0 when the intent has no
     * "date" extra, and it stays null when there is no intent.
     */
    Long selectedDate;
    /**
     * Record being edited; loadDailyRecord replaces it for each day and the picker listeners
     * change it and store it.
     */
    DailyRecord dailyRecord;
    @BindView(R.id.period_start_switcher)
    Switch mPeriodStartSwitch;
    @BindView(R.id.period_end_switcher)
    Switch mPeriodEndSwitch;
    /**
     * Period whose range covers selectedDate, either open (endTime 0) or closed with an end on or
     * after the day; null when none matches. Set again by each refreshPeriodViews.
     */
    PeriodEntity currentPeriod;
    /**
     * Result of findPeriod for selectedDate; the start switch uses it to decide between creating,
     * moving or resizing a period.
     */
    PeriodEntity previousPeriod;
    /**
     * Result of findLatestPeriodBefore for selectedDate; used when no period covers the day, to
     * choose which switches show and as the period the end switch closes.
     */
    PeriodEntity periodOfDate;
    /**
     * Default period length in days, read from prefs with a fallback of 4; a default end is start
     * + periodLength - 1, so start D gives end D+3.
     */
    int periodLength;
    @BindView(R.id.toolbar)
    Toolbar mTopToolBar;
    @BindView(R.id.period_start_item)
    RelativeLayout mPeriodStartItem;
    @BindView(R.id.period_end_item)
    RelativeLayout mPeriodEndItem;

    @BindView(R.id.bleed_recycle)
    SingleRecordRecycleView mBleedRecyclerView;
    @BindView(R.id.intercourse_recycle)
    GroupRecordRecycleView mIntercourseRecyclerView;
    @BindView(R.id.emotion_recycle)
    SingleRecordRecycleView mEmotionsRecyclerView;
    @BindView(R.id.symptoms_recycle)
    MultiRecordRecycleView mSymptomsRecycle;

    @BindView(R.id.weekCalendar)
    WeekCalendar mWeekCal;
    @BindView(R.id.period_layout)
    View mPeriodLayout;

    /**
     * Icon and title arrays handed to the four pickers by loadDailyRecord, one icon and one title
     * per picker position.
     */
    private TypedArray bleedIcons;
    private TypedArray bleedTitles;
    private TypedArray intercourseIcons;
    private TypedArray intercourseTitles;
    private TypedArray symptomsIcons;
    private TypedArray symptomsTitles;
    private TypedArray emotionIcons;
    private TypedArray emotionTitles;

    /**
     * These hold color resource ids, not resolved color values.
     */
    private int bleedFilterColor;
    private int intercourseFilterColor;
    private int symptomsFilterColor;
    private int emotionFilterColor;

    /**
     * Set by the period switches; sends a CycleChangedEvent in onDestroy.
     */
    boolean summaryChanged = false;
    /**
     * Set by any picker listener; onDestroy posts a RecordChangedEvent when it is true.
     */
    boolean recordChanged = false;

    @BindView(R.id.scroll)
    ObservableScrollView mScrollView;
    @BindView(R.id.empty1)
    View empty1;
    @BindView(R.id.empty2)
    View empty2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_record);
        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            selectedDate = intent.getLongExtra("date", 0);
        }

        // Read once per activity, so a changed preference only applies the next time the page
        // opens.
        periodLength = PrefsHelper.getInt(this, "PERIOD_LENGTH", 4);
        bleedIcons = getResources().obtainTypedArray(R.array.bleed_icon_list);
        bleedTitles = getResources().obtainTypedArray(R.array.bleed_title_list);
        intercourseIcons = getResources().obtainTypedArray(R.array.intercourse_icon_list);
        intercourseTitles = getResources().obtainTypedArray(R.array.intercourse_title_list);
        symptomsIcons = getResources().obtainTypedArray(R.array.symptoms_icon_list);
        symptomsTitles = getResources().obtainTypedArray(R.array.symptoms_title_list);
        emotionIcons = getResources().obtainTypedArray(R.array.emotion_icon_list);
        emotionTitles = getResources().obtainTypedArray(R.array.emotion_title_list);

        bleedFilterColor = R.color.bleed_filter_color;
        intercourseFilterColor = R.color.bleed_filter_color;
        symptomsFilterColor = R.color.symptoms_filter_color;
        emotionFilterColor = R.color.emotion_filter_color;

        setSupportActionBar(mTopToolBar);
        mTopToolBar.setNavigationIcon(R.drawable.ic_black_back);

        // The title is built from the numeric day key as a string.
        setTitle(DateFormatter.format(selectedDate.toString()));
        // Period switches are set up before the record pickers; both read selectedDate, which must
        // be set first.
        refreshPeriodViews();
        loadDailyRecord();

        // Converts the day key to {year, month, day} so the week calendar can select a Joda
        // DateTime at midnight.
        int[] yearMonthDay = CalendarUtils.toYearMonthDay(selectedDate);
        mWeekCal.setSelectedDate(new DateTime(yearMonthDay[0], yearMonthDay[1], yearMonthDay[2], 0, 0));
        mWeekCal.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public final void onDateClick(DateTime dateTime) {
                // Converts the clicked date back into a day key; every later query and the title
                // use this value.
                selectedDate = CalendarUtils.getDay(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
                refreshPeriodViews();
                loadDailyRecord();
                // Resets any slide applied by onScrollChanged, so the period block of the new day
                // starts fully visible.
                mPeriodLayout.setTranslationY(0);
                setTitle(DateFormatter.format(selectedDate.toString()));
            }
        });
        mScrollView.setScrollViewCallbacks(this);
    }

    /**
     * Works out which period switches to show and how they are checked, then attaches fresh
     * listeners. The listeners call savePeriod or this method again, so each switch change ends
     * with a full recompute of the three period fields from the database.
     */
    final void refreshPeriodViews() {
        PeriodDataManager dataManager = PeriodDataManager.getInstance(this);
        Long date = selectedDate;
        PeriodEntity period;
        if (date == null) {
            period = null;
        } else {
            // Query the period that covers the selected date
            QueryBuilder queryBuilder = QueryBuilder.internalCreate(dataManager.session.periodEntityDao);
            // Open period: started on or before the day and has no end yet (endTime 0).
            WhereCondition openPeriod = queryBuilder.and(PeriodEntityDao.Properties.StartTime.le(date),
                    PeriodEntityDao.Properties.EndTime.eq(0));
            // Closed period: started on or before the day and ends on or after it; the explicit
            // endTime <> 0 keeps open periods out of this branch.
            WhereCondition closedPeriod = queryBuilder.and(PeriodEntityDao.Properties.StartTime.le(date),
                    new WhereCondition.PropertyCondition(PeriodEntityDao.Properties.EndTime, "<>?", 0),
                    new WhereCondition.PropertyCondition(PeriodEntityDao.Properties.EndTime, ">=?", date));
            // The two cases are joined with OR and capped at one row, so when several periods
            // match only the first row returned is used; with no match this yields null.
            period = (PeriodEntity) queryBuilder.where(queryBuilder.or(openPeriod, closedPeriod)).limit(1).unique();
        }
        currentPeriod = period;
        periodOfDate = PeriodDataManager.getInstance(this).findLatestPeriodBefore(selectedDate);
        previousPeriod = PeriodDataManager.getInstance(this).findPeriod(selectedDate.longValue());
        // Listeners are removed first so that the setChecked calls below change only the UI and do
        // not run the handlers, which would write to the database.
        mPeriodStartSwitch.setOnCheckedChangeListener(null);
        mPeriodEndSwitch.setOnCheckedChangeListener(null);

        // No period covers the day, so the earlier period decides the options.
        if (currentPeriod == null) {
            if (periodOfDate == null) {
                // No earlier period at all: only "start" is offered.
                mPeriodStartItem.setVisibility(View.VISIBLE);
                mPeriodStartSwitch.setChecked(false);
                mPeriodEndItem.setVisibility(View.GONE);
            } else if (periodOfDate != null) {
                // A value above 2 from CalendarUtils.daysBetween for this day and the earlier period's end shows both
                // switches; otherwise only end.
                if (CalendarUtils.daysBetween(selectedDate, periodOfDate.endTime) > 2) {
                    mPeriodStartItem.setVisibility(View.VISIBLE);
                    mPeriodStartSwitch.setChecked(false);
                    mPeriodEndItem.setVisibility(View.VISIBLE);
                    mPeriodEndSwitch.setChecked(false);
                } else {
                    mPeriodStartItem.setVisibility(View.GONE);
                    mPeriodStartSwitch.setChecked(false);
                    mPeriodEndItem.setVisibility(View.VISIBLE);
                    mPeriodEndSwitch.setChecked(false);
                }
            }
        } else {
            // A period covers the day, and its start and end decide which switches show and how
            // they are checked.
            long startTime = currentPeriod.startTime;
            long endTime = currentPeriod.endTime;

            // First day of the period: both switches show, start is checked, and end is checked
            // too when the period is a single day.
            if (startTime == selectedDate) {
                mPeriodStartItem.setVisibility(View.VISIBLE);
                mPeriodStartSwitch.setChecked(true);
                mPeriodEndItem.setVisibility(View.VISIBLE);
                if (selectedDate == endTime) {
                    mPeriodEndSwitch.setChecked(true);
                } else {
                    mPeriodEndSwitch.setChecked(false);
                }
            } else if (selectedDate > startTime && selectedDate < endTime) {
                mPeriodStartItem.setVisibility(View.GONE);
                mPeriodEndItem.setVisibility(View.VISIBLE);
                mPeriodEndSwitch.setChecked(false);
            } else if (selectedDate == endTime) {
                mPeriodStartItem.setVisibility(View.GONE);
                mPeriodEndItem.setVisibility(View.VISIBLE);
                mPeriodEndSwitch.setChecked(true);
            }
        }

        // Each spacer view takes the same visibility as its switch item, so hidden items leave no
        // gap.
        empty1.setVisibility(mPeriodStartItem.getVisibility());
        empty2.setVisibility(mPeriodEndItem.getVisibility());

        mPeriodStartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                summaryChanged = true;
                if (isChecked) {
                    // Default end for a period starting today: with periodLength 4 and today D,
                    // the end is D+3.
                    long endOfPeriod =  CalendarUtils.addDays(selectedDate, periodLength - 1);
                    // Without a previous period, checking "start" creates a new period of
                    // periodLength days; savePeriod stores it and refreshes.
                    if (previousPeriod == null) {
                        currentPeriod = new PeriodEntity(null, 0L, 0L, "", 0L);
                        currentPeriod.startTime = selectedDate;
                        currentPeriod.endTime = CalendarUtils.addDays(selectedDate, periodLength - 1);
                        DailyRecordActivity.this.savePeriod();
                    } else {
                        // Gap in days from the previous period's start to today, which picks the
                        // case; with periodLength 4, a gap of 6 or more makes a new period, 4 or 5
                        // moves the old start to today and keeps its end, and under 4 (negative
                        // values too) moves the start and resets the end to today+3.
                        int distance = (int) CalendarUtils.daysBetween(previousPeriod.startTime, selectedDate);
                        if (distance >= periodLength + 2) {
                            currentPeriod = new PeriodEntity(null, 0L, 0L, "", 0L);
                            currentPeriod.startTime = selectedDate;
                            currentPeriod.endTime = CalendarUtils.addDays(selectedDate, periodLength - 1);
                            DailyRecordActivity.this.savePeriod();
                        } else if (distance < periodLength + 2 && distance >= periodLength) {
                            previousPeriod.startTime = selectedDate;
                            PeriodDataManager.getInstance(DailyRecordActivity.this).savePeriod(previousPeriod, true);
                            // These branches save through PeriodDataManager directly instead of
                            // savePeriod, so they refresh the calendar and the switches
                            // themselves.
                            refreshWeekCalendar();
                            refreshPeriodViews();
                        } else if (distance < periodLength) {
                            previousPeriod.startTime = selectedDate;
                            previousPeriod.endTime = endOfPeriod;
                            PeriodDataManager.getInstance(DailyRecordActivity.this).savePeriod(previousPeriod, true);
                            refreshWeekCalendar();
                            refreshPeriodViews();
                        }
                    }
                } else {
                    // Unchecking "start" sets startTime to 0, which savePeriod reads as a request
                    // to delete the period.
                    if (currentPeriod != null) {
                        currentPeriod.startTime = 0L;
                        DailyRecordActivity.this.savePeriod();
                    }
                }
                // Logged on every toggle, checked or not, with the new state in the sequence
                // label.
                UserBehaviorTracker.trackLogClick(DailyRecordActivity.this, "start");
                UserBehaviorTracker.recordSequence(DailyRecordActivity.this, "log_page", "period_start(" + isChecked + ")");
            }
        });
        mPeriodEndSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                summaryChanged = true;
                if (isChecked) {
                    // With a covering period, the end moves to today.
                    if (currentPeriod != null) {
                        currentPeriod.endTime = selectedDate;
                        DailyRecordActivity.this.savePeriod();
                    } else {
                        // This branch runs only when no period covers the day, and then the end
                        // item is visible only when periodOfDate was found, so that earlier period
                        // gets extended to end today.
                        periodOfDate.endTime = selectedDate;
                        PeriodDataManager.getInstance(DailyRecordActivity.this).savePeriod(periodOfDate, true);
                        refreshWeekCalendar();
                        refreshPeriodViews();
                    }
                } else {
                    if (currentPeriod != null) {
                        // Unchecking "end" restores the default length from the start: start D
                        // with periodLength 4 gives end D+3.
                        currentPeriod.endTime = CalendarUtils.addDays(currentPeriod.startTime, periodLength - 1);
                        DailyRecordActivity.this.savePeriod();
                    }
                }
                UserBehaviorTracker.trackLogClick(DailyRecordActivity.this, "end");
                UserBehaviorTracker.recordSequence(DailyRecordActivity.this, "log_page", "period_end(" + isChecked + ")");
            }
        });
    }

    /**
     * Loads the stored record for selectedDate, or an empty one, puts its values into the four
     * pickers, then gives each picker its items and a listener that writes every change at once.
     */
    private void loadDailyRecord() {
        dailyRecord = PeriodDataManager.getInstance(this).findDailyRecord(selectedDate);
        if (dailyRecord == null) {
            // A day with no stored row gets a new in-memory record keyed by selectedDate; nothing
            // is written until a picker changes.
            dailyRecord = new DailyRecord(selectedDate, 0, -1, "", 0, -1, 0, -1, "", 0L);
        }
        // bleedType can be null, and then the picker keeps its current selection.
        if (dailyRecord.bleedType != null) {
            mBleedRecyclerView.selectedPosition = dailyRecord.bleedType;
        }
        // Reset first, so symptom picks from the day shown before do not carry over to a day with
        // none.
        mSymptomsRecycle.selectedPositions = new ArrayList<>();
        if (!dailyRecord.symptoms.isEmpty()) {
            ArrayList<Integer> symptomList = new ArrayList<>();
            try {
                // Symptoms are stored as a JSON array of picker positions, such as "[0,3]", which
                // gives [0, 3]. If parsing fails, the trace is printed and any entries read before
                // the error are still used.
                JSONArray jsonArray = new JSONArray(dailyRecord.symptoms);
                for (int i = 0; i < jsonArray.length(); i++) {
                    symptomList.add((Integer) jsonArray.get(i));
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            mSymptomsRecycle.selectedPositions = symptomList;
        }

        int intercourseType = dailyRecord.intercoursePosition;
        int intercouseSpecial = dailyRecord.intercourseSpecial;
        mIntercourseRecyclerView.selectedPosition = intercourseType;
        // Any stored nonzero special value shows as picker position 2; 0 shows as nothing selected
        // (-1).
        mIntercourseRecyclerView.selectedSpecialPosition = intercouseSpecial == 0 ? -1 : 2;
        mEmotionsRecyclerView.selectedPosition = dailyRecord.emotion;

        mBleedRecyclerView.setItems(bleedIcons, bleedTitles, bleedFilterColor, new SingleRecordRecycleView.SingleRecordListener() {
            @Override
            public final void onItemSelected(int position) {
                recordChanged = true;
                dailyRecord.bleedType = position;
                // an empty record is dropped instead of stored
                if (dailyRecord.intercourseType == 0 && dailyRecord.intercoursePosition ==-1 && dailyRecord.intercourseSpecial==0 &&dailyRecord.bleedType==-1 && dailyRecord.emotion==-1 && dailyRecord.symptoms.isEmpty() && dailyRecord.flag==0 && dailyRecord.note.isEmpty()){
                    PeriodDataManager dataManager = PeriodDataManager.getInstance(DailyRecordActivity.this);
                    // Deletion is by date key and skipped when the key is 0.
                    if (dailyRecord.date != 0L) {
                        dataManager.session.dailyRecordEntityDao.deleteByKey(dailyRecord.date);
                    }
                }else {
                    PeriodDataManager dataManager = PeriodDataManager.getInstance(DailyRecordActivity.this);
                    if (dailyRecord != null) {
                        // The update time is stamped on each save; insertOrReplace keyed by date
                        // overwrites the same row on repeated changes.
                        dailyRecord.updateTime = System.currentTimeMillis();
                        dataManager.session.dailyRecordEntityDao.insertOrReplace(dailyRecord);
                    }
                }
                // Redraws the week calendar so its day marks show the new record.
                refreshWeekCalendar();
                // Only a selection (position 0 or more) is logged; clearing it (-1) is not.
                if (position >= 0) {
                    UserBehaviorTracker.trackLogClick(DailyRecordActivity.this, "bleeding");
                    UserBehaviorTracker.recordSequence(DailyRecordActivity.this, "log_page", "bleeding");
                }
            }
        });
        mIntercourseRecyclerView.setItems(intercourseIcons, intercourseTitles, intercourseFilterColor, new GroupRecordRecycleView.OnSelectionListener() {
            @Override
            public final void onItemSelected(int position, int subposition) {
                recordChanged = true;
                dailyRecord.intercoursePosition = position;
                dailyRecord.intercourseSpecial = subposition;
                // The type is 0 only when nothing is picked (position -1, subposition 0): (-1, 0)
                // gives 0, (2, 0) gives 1, (-1, 1) gives 1.
                dailyRecord.intercourseType = (position == -1 && subposition == 0) ? 0 : 1;
                if (dailyRecord.intercourseType == 0 && dailyRecord.intercoursePosition ==-1 && dailyRecord.intercourseSpecial==0 &&dailyRecord.bleedType==-1 && dailyRecord.emotion==-1 && dailyRecord.symptoms.isEmpty() && dailyRecord.flag==0 && dailyRecord.note.isEmpty()){
                    PeriodDataManager dataManager = PeriodDataManager.getInstance(DailyRecordActivity.this);
                    if (dailyRecord.date != 0L) {
                        dataManager.session.dailyRecordEntityDao.deleteByKey(dailyRecord.date);
                    }
                }else {
                    PeriodDataManager dataManager = PeriodDataManager.getInstance(DailyRecordActivity.this);
                    if (dailyRecord != null) {
                        dailyRecord.updateTime = System.currentTimeMillis();
                        dataManager.session.dailyRecordEntityDao.insertOrReplace(dailyRecord);
                    }
                }
                refreshWeekCalendar();
                // Logged only when neither position is -1.
                if (position != -1 && subposition != -1) {
                    UserBehaviorTracker.trackLogClick(DailyRecordActivity.this, "intercourse");
                    UserBehaviorTracker.recordSequence(DailyRecordActivity.this, "log_page", "intercourse");
                }
            }
        });
        mSymptomsRecycle.setItems(symptomsIcons, symptomsTitles, symptomsFilterColor, new MultiRecordRecycleView.OnMultiSelectListener() {
            @Override
            public final void onSelectionChanged(String positions) {
                recordChanged = true;
                // Stored exactly as the picker gives it; loadDailyRecord later parses this string
                // as a JSON array.
                dailyRecord.symptoms = positions;
                if (dailyRecord.intercourseType == 0 && dailyRecord.intercoursePosition ==-1 && dailyRecord.intercourseSpecial==0 &&dailyRecord.bleedType==-1 && dailyRecord.emotion==-1 && dailyRecord.symptoms.isEmpty() && dailyRecord.flag==0 && dailyRecord.note.isEmpty()){
                    PeriodDataManager dataManager = PeriodDataManager.getInstance(DailyRecordActivity.this);
                    if (dailyRecord.date != 0L) {
                        dataManager.session.dailyRecordEntityDao.deleteByKey(dailyRecord.date);
                    }
                }else {
                    PeriodDataManager dataManager = PeriodDataManager.getInstance(DailyRecordActivity.this);
                    if (dailyRecord != null) {
                        dailyRecord.updateTime = System.currentTimeMillis();
                        dataManager.session.dailyRecordEntityDao.insertOrReplace(dailyRecord);
                    }
                }
                refreshWeekCalendar();
                // An empty string means no symptoms are selected, which is not logged.
                if (!positions.isEmpty()) {
                    UserBehaviorTracker.trackLogClick(DailyRecordActivity.this, "symptoms");
                    UserBehaviorTracker.recordSequence(DailyRecordActivity.this, "log_page", "symptom");
                }
            }
        });
        mEmotionsRecyclerView.setItems(emotionIcons, emotionTitles, emotionFilterColor, new SingleRecordRecycleView.SingleRecordListener() {
            @Override
            public final void onItemSelected(int position) {
                recordChanged = true;
                dailyRecord.emotion = position;
                if (dailyRecord.intercourseType == 0 && dailyRecord.intercoursePosition ==-1 && dailyRecord.intercourseSpecial==0 &&dailyRecord.bleedType==-1 && dailyRecord.emotion==-1 && dailyRecord.symptoms.isEmpty() && dailyRecord.flag==0 && dailyRecord.note.isEmpty()){
                    PeriodDataManager dataManager = PeriodDataManager.getInstance(DailyRecordActivity.this);
                    if (dailyRecord.date != 0L) {
                        dataManager.session.dailyRecordEntityDao.deleteByKey(dailyRecord.date);
                    }
                }else {
                    PeriodDataManager dataManager = PeriodDataManager.getInstance(DailyRecordActivity.this);
                    if (dailyRecord != null) {
                        dailyRecord.updateTime = System.currentTimeMillis();
                        dataManager.session.dailyRecordEntityDao.insertOrReplace(dailyRecord);
                    }
                }
                refreshWeekCalendar();
                if (position >= 0) {
                    UserBehaviorTracker.trackLogClick(DailyRecordActivity.this, "emotion");
                    UserBehaviorTracker.recordSequence(DailyRecordActivity.this, "log_page", "emotions");
                }
            }
        });
    }

    /**
     * Saves or deletes currentPeriod, then redraws. A startTime of 0 is the delete signal, and the
     * row is deleted by id unless the id is 0. Otherwise the period is written through
     * PeriodDataManager. refreshPeriodViews then reloads currentPeriod and the other period fields
     * from the database.
     */
    final void savePeriod() {
        if (currentPeriod.startTime == 0) {
            PeriodDataManager dataManager = PeriodDataManager.getInstance(this);
            if (currentPeriod.id != 0L) {
                dataManager.session.periodEntityDao.deleteByKey(currentPeriod.id);
            }
        } else {
            PeriodDataManager.getInstance(this).savePeriod(currentPeriod, true);
        }
        refreshWeekCalendar();
        refreshPeriodViews();
    }

    final void refreshWeekCalendar() {
        // Tells the calendar its data changed, then selects the day again so the week stays on
        // selectedDate.
        WeekCalendar.notifyDataChanged();
        int[] yearMonthDay = CalendarUtils.toYearMonthDay(selectedDate);
        mWeekCal.setSelectedDate(new DateTime(yearMonthDay[0], yearMonthDay[1], yearMonthDay[2], 0, 0));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 4 is Android's KEYCODE_BACK; back closes the page, and onDestroy then posts any
            // change events.
            case 4:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow closes the page the same way.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both events can be posted; each one is posted once per visit, no matter how many changes
        // were made.
        if (recordChanged) {
            EventBus.getDefault().post(new RecordChangedEvent());
        }
        if (summaryChanged) {
            EventBus.getDefault().post(new CycleChangedEvent(false));
        }
    }

    @Override
    public final void onScrollChanged(int i, boolean firstScroll, boolean dragging) {
        if (i >= mPeriodLayout.getHeight() - getResources().getDimensionPixelSize(R.dimen.margin_16)) {
            mPeriodLayout.setTranslationY(-(mPeriodLayout.getHeight() - getResources().getDimensionPixelSize(R.dimen.margin_16)));
        } else {
            mPeriodLayout.setTranslationY(-i);
        }
    }

    /**
     * Unused callbacks that the scroll interface requires.
     */
    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }
}
