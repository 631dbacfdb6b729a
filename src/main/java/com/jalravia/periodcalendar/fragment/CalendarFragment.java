/*
 * Shows a month calendar with a list under it that describes the selected day. onViewCreated loads
 * the English month names, the resource arrays and the weekday header, then attaches the calendar
 * adapter and its click listener, and then calls setSelectedDate(today). setSelectedDate stores
 * the day and calls refreshItems. refreshItems loads that day's DailyRecord, works out the
 * pregnancy line with calExpectancy, and rebuilds the row-type list and the note chips. The
 * anonymous BaseAdapter draws the list from the shared fields items, notes, selectedDate and
 * pregnancyStatusRes. The resource arrays must be obtained before the first refreshItems call,
 * because it reads their lengths.
 */
package com.jalravia.periodcalendar.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.FlowLayout;
import com.codbking.calendar.util.CalendarUtils;
import com.codbking.calendar.view.CalendarView;
import com.codbking.calendar.view.FoldableCalendarLayout;
import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.activity.DailyRecordActivity;
import com.jalravia.periodcalendar.analytics.UserBehaviorTracker;
import com.jalravia.periodcalendar.db.entity.DailyRecord;
import com.jalravia.periodcalendar.db.entity.PeriodEntity;
import com.jalravia.periodcalendar.db.PeriodDataManager;
import com.jalravia.periodcalendar.calendar.CalendarAdapter;
import com.jalravia.periodcalendar.util.CycleCalculator;
import com.jalravia.periodcalendar.util.DateFormatter;
import com.jalravia.periodcalendar.util.PrefsHelper;
import com.jalravia.periodcalendar.fragment.base.BottomBarFragment;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CalendarFragment extends BottomBarFragment
{
    /**
     * English month names indexed by month minus one. They build the "MonthName Year" title, and
     * the click listener compares against that same string to decide whether it must switch the
     * shown month.
     */
    String [] monthNames;
    /**
     * Each icon/title pair is read at the same index, and that index is the value stored in the
     * DailyRecord. All of these arrays are filled in onViewCreated.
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
     * These hold color resource ids, not resolved colors; they are only copied into
     * NoteItem.filterColor.
     */
    private int bleedFilterColor;
    private int intercourseFilterColor;
    private int symptomsFilterColor;
    private int emotionFilterColor;

    /**
     * Kept from onCreateView so that getView in the adapter can inflate its rows.
     */
    private LayoutInflater inflater;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.go_today_txt)
    TextView mGoToday;

    @BindView(R.id.go_today)
    View mGoTodayLayout;

    @BindView(R.id.week_title_layout)
    LinearLayout mWeekTitleLayout;

    @BindView(R.id.week_1)
    TextView mWeek1;

    @BindView(R.id.week_2)
    TextView mWeek2;

    @BindView(R.id.week_3)
    TextView mWeek3;

    @BindView(R.id.week_4)
    TextView mWeek4;

    @BindView(R.id.week_5)
    TextView mWeek5;

    @BindView(R.id.week_6)
    TextView mWeek6;

    @BindView(R.id.week_7)
    TextView mWeek7;

    @BindView(R.id.fold_layout)
    FoldableCalendarLayout mFoldLayout;

    @BindView(R.id.calendar_date)
    CalendarView mCalendarView;

    @BindView(R.id.daily_note)
    ListView mBottomListView;

    /**
     * Row types: 1 is the date and pregnancy header, 2 the empty-note prompt, 3 the future-date
     * notice and 4 the note chips. refreshItems always adds 1 first and then exactly one of the
     * others, so the list has two rows.
     */
    private List<Integer> items = new ArrayList<>();

    /**
     * One chip in the notes row, described only by resource ids.
     */
    private final class NoteItem
    {
        int iconRes;
        int titleRes;
        int filterColor;
        int backgroundRes;
    }
    /**
     * Rebuilt only for dates up to today. For a future date it keeps its old contents, but row 4
     * is not added, so those chips are not shown.
     */
    private List<NoteItem> notes = new ArrayList<>();
    /**
     * Millisecond value from CalendarUtils.getDay or today. It is compared by equality with
     * todayDate to hide the go-today button, and with > to block editing future days.
     */
    private long selectedDate;
    /**
     * Captured once in onViewCreated. refreshItems and openDailyRecord compare against a fresh
     * CalendarUtils.today() instead.
     */
    private long todayDate;
    /**
     * Record for selectedDate; when none is stored, a blank placeholder is used so the field reads
     * never see null.
     */
    private DailyRecord periodRecord;
    /**
     * String resource id for the pregnancy line, or 0 to hide it, as returned by calExpectancy.
     */
    private int pregnancyStatusRes = R.string.low_pregnancy;

    /**
     * Every row reports item id 0.
     */
    private BaseAdapter adapter = new BaseAdapter()
    {

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each case below inflates a new view and does not reuse convertView; only a type
            // outside 1 to 4 would return convertView unchanged.
            int type = (Integer)getItem(position);
            View v = convertView;
            switch (type)
            {
                case 1:
                    // Header row: the formatted date, an edit icon that opens the daily record,
                    // and the pregnancy line.
                    v = inflater.inflate(R.layout.calendar_list_pregnancy_item, null);
                    TextView mTitle = (TextView)ButterKnife.findById(v, R.id.text);
                    TextView mDate = (TextView)ButterKnife.findById(v, R.id.date);
                    ImageView mIconEdit = (ImageView) ButterKnife.findById(v, R.id.ic_edit);
                    View mPregnancyLayout = ButterKnife.findById(v, R.id.pregnancy_layout);

                    if (mDate != null) {
                        mDate.setText(DateFormatter.formatDate(String.valueOf(selectedDate)));
                    }

                    // The edit icon is hidden for future days, and openDailyRecord rejects future
                    // days again with a toast.
                    if (selectedDate > todayDate) {
                        mIconEdit.setVisibility(View.GONE);
                    } else {
                        mIconEdit.setVisibility(View.VISIBLE);
                    }

                    mIconEdit.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            openDailyRecord();
                        }
                    });

                    // A value of 0 from calExpectancy hides the whole pregnancy block instead of
                    // showing an empty string.
                    if (pregnancyStatusRes == 0) {
                        mPregnancyLayout.setVisibility(View.GONE);
                    } else {
                        mPregnancyLayout.setVisibility(View.VISIBLE);
                        if (mTitle != null) {
                            mTitle.setText(getString(pregnancyStatusRes));
                        }
                    }
                    break;
                case 2:
                case 3:
                    // Types 2 and 3 share one layout and differ only in text and button action.
                    v = inflater.inflate(R.layout.calenadar_list_empty_item, null);
                    TextView mEmptyTitle = (TextView)ButterKnife.findById(v, R.id.title);
                    TextView mEmptyButton = (TextView)ButterKnife.findById(v, R.id.button);
                    View mEmptyDivier = ButterKnife.findById(v, R.id.divider);
                    // For today or a past day with no notes, the button opens the record editor.
                    if (type == 2) {
                        mEmptyTitle.setText(getString(R.string.no_note));
                        mEmptyButton.setText(getString(R.string.add));
                        mEmptyButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                openDailyRecord();
                            }
                        });
                    }
                    else if (type == 3) {
                        // For a future day, the button runs the same path as the go-today button.
                        mEmptyTitle.setText(getString(R.string.future_note_empty_notice));
                        mEmptyButton.setText(getString(R.string.back_today));
                        mEmptyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onTodayBtnClick();
                            }
                        });
                    }
                    // The divider only separates this row from a visible pregnancy line above it.
                    if (pregnancyStatusRes != 0) {
                        mEmptyDivier.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyDivier.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    v = inflater.inflate(R.layout.calendar_list_notes_item, null);
                    // Adds one chip per NoteItem, in the order refreshItems built them: bleeding,
                    // intercourse, contraception, symptoms, emotion. Because the row is inflated
                    // fresh on each getView call, chips are never added twice.
                    FlowLayout flowlayout = (FlowLayout)ButterKnife.findById(v, R.id.flow);
                    for (int i = 0; i <notes.size(); i++) {
                        NoteItem item = null;
                        try {
                            item = notes.get(i);
                        } catch (Exception e) {}

                        View childView = inflater.inflate(R.layout.calendar_note_child_item, null);
                        View container = ButterKnife.findById(childView, R.id.note_container);
                        ImageView icon = (ImageView)ButterKnife.findById(childView, R.id.icon);
                        TextView title = (TextView)ButterKnife.findById(childView, R.id.title);
                        icon.setImageResource(item.iconRes);
                        title.setText(getResources().getString(item.titleRes));

                        // The background gives the category color: red for bleeding, intercourse
                        // and contraception, blue for symptoms and green for emotion.
                        container.setBackgroundResource(item.backgroundRes);
                        title.setText(getString(item.titleRes));
                        flowlayout.addView(childView);
                    }
                    break;
            }
            return v;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // ButterKnife.bind fills the @BindView fields and wires the @OnClick methods;
        // onViewCreated relies on those fields being set.
        View v = inflater.inflate(R.layout.fragment_period_calendar, container, false);
        this.inflater = inflater;
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Month names are fixed to English whatever the device locale is.
        monthNames = DateFormatSymbols.getInstance(Locale.ENGLISH).getMonths();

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

        // todayDate must be the same kind of value as CalendarUtils.getDay results, because
        // setSelectedDate compares the two with ==.
        todayDate = CalendarUtils.today();
        int[] ymd = CalendarUtils.toYearMonthDay(new Date());
        // ymd is {year, month starting at 1, day}. For example, day 14 of month 3 shows "14" on
        // the go-today button and titles the header "March " followed by the year.
        mGoToday.setText(String.valueOf(ymd[2]));
        mTitle.setText(monthNames[ymd[1]-1] + " " + ymd[0]);

        DateFormatSymbols symbols = DateFormatSymbols.getInstance(Locale.ENGLISH);
        String[] shortWeekDays = symbols.getShortWeekdays();
        // getShortWeekdays returns eight entries with index 0 empty and 1 to 7 running from Sunday
        // to Saturday, so the header starts on Sunday.
        mWeek1.setText(shortWeekDays[1]);
        mWeek2.setText(shortWeekDays[2]);
        mWeek3.setText(shortWeekDays[3]);
        mWeek4.setText(shortWeekDays[4]);
        mWeek5.setText(shortWeekDays[5]);
        mWeek6.setText(shortWeekDays[6]);
        mWeek7.setText(shortWeekDays[7]);

        mCalendarView.setAdapter(new CalendarAdapter(getContext()));
        // A tap on a day outside the shown month first turns the calendar to that month. Then it
        // always selects the day and logs either "monthTurn" or "calendarClick".
        mCalendarView.setOnItemClickListener(new com.codbking.calendar.view.MonthView.OnItemClickListener() {
            @Override
            public void onItemClick(com.codbking.calendar.bean.CalendarDate calendarDate, boolean isMonthTurn) {

                if (!mTitle.getText().toString().equals(monthNames[calendarDate.month-1] + " " + calendarDate.year)) {
                    mCalendarView.showMonth(calendarDate.year, calendarDate.month);
                    mTitle.setText(monthNames[calendarDate.month-1] + " " + calendarDate.year);
                }
                setSelectedDate(CalendarUtils.getDay(calendarDate.year, calendarDate.month, calendarDate.day));

                UserBehaviorTracker.recordSequence(getContext(), "calendar_page", isMonthTurn ? "monthTurn" : "calendarClick");
            }
        });
        // Selects today before the list gets its adapter, so items already holds two rows when the
        // ListView first asks for them.
        setSelectedDate(CalendarUtils.today());
        mBottomListView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
    }

    public final void refreshItems()
    {
        // items is cleared first, so each call leaves exactly two rows and never appends to an
        // earlier list.
        items.clear();
        periodRecord =  PeriodDataManager.getInstance(getContext()).findDailyRecord(selectedDate);
        if (periodRecord == null) {
            periodRecord = new DailyRecord(selectedDate, 0, -1, "", 0, -1, 0, -1, "", 0L);
        }

        // Computed for every date, including future ones, because the header row shows it either
        // way.
        pregnancyStatusRes = calExpectancy(getContext(), selectedDate);

        // First item is the date view
        items.add(1);

        // A future date skips the record fields entirely, and only the notice row is added.
        if (selectedDate > CalendarUtils.today()) {
            // Add empty item
            items.add(3);
        } else {

            notes.clear();
            int curBleedingId = periodRecord.bleedType;
            int curQuicklyId = periodRecord.intercoursePosition;
            int curContraceptionId = periodRecord.intercourseSpecial;
            String symptostr = periodRecord.symptoms;
            int curEmotionId = periodRecord.emotion;

            // Each single-choice field adds a chip only if its stored index falls inside its
            // array; a negative value adds nothing.
            if (curBleedingId >= 0 && curBleedingId < bleedIcons.length()) {
                NoteItem item = new NoteItem();
                item.iconRes = bleedIcons.getResourceId(curBleedingId, 0);
                item.titleRes = bleedTitles.getResourceId(curBleedingId, 0);
                item.filterColor = bleedFilterColor;
                item.backgroundRes = R.drawable.calendar_note_list_item_bg_red;
                notes.add(item);
            }

            if (curQuicklyId >= 0 && curQuicklyId < intercourseIcons.length()) {
                NoteItem item = new NoteItem();
                item.iconRes = intercourseIcons.getResourceId(curQuicklyId, 0);
                item.titleRes = intercourseTitles.getResourceId(curQuicklyId, 0);
                item.filterColor = intercourseFilterColor;
                item.backgroundRes = R.drawable.calendar_note_list_item_bg_red;
                notes.add(item);
            }

            // Stored value v maps to array index v+1 of the intercourse arrays. It is accepted
            // only for 1 to length-2, so v+1 stays inside the array. For example, with length 5, v
            // may be 1, 2 or 3, giving indexes 2 to 4, and v = 0 adds no chip.
            if (curContraceptionId > 0 && curContraceptionId < intercourseIcons.length()-1) {
                NoteItem item = new NoteItem();
                item.iconRes = intercourseIcons.getResourceId(curContraceptionId + 1, 0);
                item.titleRes = intercourseTitles.getResourceId(curContraceptionId + 1, 0);
                item.filterColor = intercourseFilterColor;
                item.backgroundRes = R.drawable.calendar_note_list_item_bg_red;
                notes.add(item);
            }

            // Symptoms are a JSON array of indexes; "[0,2]" gives two blue chips. The first index
            // past the end stops the loop, so later entries are dropped. Malformed JSON is logged,
            // and any chips added before the error are kept.
            if (!symptostr.isEmpty()) {
                try {
                    JSONArray array = new JSONArray(symptostr);
                    for (int i = 0; i < array.length(); i++)
                    {
                        int icon = array.getInt(i);
                        if (icon >= symptomsIcons.length()) {
                            break;
                        }
                        NoteItem item = new NoteItem();
                        item.iconRes = symptomsIcons.getResourceId(icon, 0);
                        item.titleRes = symptomsTitles.getResourceId(icon, 0);
                        item.filterColor = symptomsFilterColor;
                        item.backgroundRes = R.drawable.calendar_note_list_item_bg_blue;
                        notes.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (curEmotionId >= 0 && curEmotionId < emotionIcons.length()) {
                NoteItem item = new NoteItem();
                item.iconRes = emotionIcons.getResourceId(curEmotionId, 0);
                item.titleRes = emotionTitles.getResourceId(curEmotionId, 0);
                item.filterColor = emotionFilterColor;
                item.backgroundRes = R.drawable.calendar_note_list_item_bg_green;
                notes.add(item);
            }

            // Row 4 appears when any field produced a chip; otherwise row 2 shows the add prompt.
            if (notes.size() > 0) {
                items.add(4);
            } else {
                items.add(2);
            }
        }

        // This redraws the list from the new items and notes.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }

    }

    private void setSelectedDate(long milis) {
        selectedDate = milis;
        // The go-today button is hidden only for an exact match with the stored todayDate value.
        if (selectedDate == todayDate) {
            // In today
            mGoTodayLayout.setVisibility(View.GONE);
        } else {
            mGoTodayLayout.setVisibility(View.VISIBLE);
        }
        refreshItems();
    }

    /**
     * Jumps five pages forward and then back without animation, notifying the adapter after each
     * jump. The page index ends where it started, but the visible month pages are rebuilt.
     */
    public final void refreshCalendarView(boolean clearCache) {
        CalendarView calendarView = this.mCalendarView;
        if (clearCache) {
            // With clearCache, the view's dayCache.clearAll() runs before the redraw.
            calendarView.dayCache.clearAll();
        }
        // Page away and back so the month pages are redrawn
        calendarView.setCurrentItem(calendarView.getCurrentItem() + 5, false);
        calendarView.getAdapter().notifyDataSetChanged();
        calendarView.setCurrentItem(calendarView.getCurrentItem() - 5, false);
        calendarView.getAdapter().notifyDataSetChanged();
    }

    @OnClick(R.id.go_today)
    public void onTodayBtnClick() {
        CalendarUtils.toYearMonthDay(new Date());
        // The list is refreshed for today before the calendar view is moved.
        setSelectedDate(CalendarUtils.today());
        CalendarView calendarView = this.mCalendarView;
        // At page 1500 the code taps today's cell itself instead of calling backToToday. That tap
        // runs the item click listener, which selects the day again and logs "calendarClick".
        if (calendarView.getCurrentItem() == 1500) {
            // On page 1500: click today's cell in the shown month
            com.codbking.calendar.view.MonthView monthView = calendarView.pages.get(calendarView.getCurrentItem());
            // Falls back to the first child when the pages map holds no entry for the current
            // index.
            if (monthView == null) {
                monthView = (com.codbking.calendar.view.MonthView) calendarView.getChildAt(0);
            }
            if (monthView != null) {
                int[] ymd = CalendarUtils.toYearMonthDay(new Date());
                int firstDayOffset = CalendarUtils.getDayOfWeek(ymd[0], ymd[1], 1);
                // The cell index is day + firstDayOffset - 2. For example, with an offset of 3 and
                // day 10, child 11 is clicked.
                monthView.getChildAt(ymd[2] + firstDayOffset - 2).performClick();
            }
        } else {
            calendarView.backToToday();
        }
        UserBehaviorTracker.recordSequence(getContext(), "calendar_page", "today");
    }

    @OnClick(R.id.title)
    public void changeMonth() {
        // The picker opens on the current date, not on the selected one.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int dayOfMonth) {
                        // DatePicker months start at 0 and the calendar's start at 1, hence
                        // month+1. The day picked is ignored and the first of the month is
                        // selected.
                        mCalendarView.showMonth(year, month+1);
                        setSelectedDate(CalendarUtils.getDay(year, month+1, 1));
                        collapseCalendar();
                    }
                }, year, month, day);
        datePickerDialog.setCancelable(true);
        // Hides the day column, so the dialog only picks a month and year.
        styleDatePicker(datePickerDialog.getDatePicker());
        datePickerDialog.show();
        // The dialog creates its buttons when show() runs, so the button is looked up only after
        // show().
        Button buttonPositive = datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonPositive.setTextColor(getResources().getColor(R.color.theme_color_primary));
        UserBehaviorTracker.recordSequence(getContext(), "calendar_page", "select_date");
    }

    public final void openDailyRecord()
    {
        try
        {
            // The same future-date rule as the hidden edit icon. A refused attempt is still
            // logged, as "log_fail".
            if (selectedDate > CalendarUtils.today()) {
                Toast.makeText(getContext(), R.string.out_of_date_to_add_note, Toast.LENGTH_SHORT).show();
                UserBehaviorTracker.recordSequence(getContext(), "calendar_page", "log_fail");
            } else {
                UserBehaviorTracker.recordSequence(getContext(), "calendar_page", "log");
                Intent intent = new Intent(getContext(), DailyRecordActivity.class);
                // The editor receives the selected day as the long extra "date".
                intent.putExtra("date", selectedDate);
                startActivity(intent);
            }
        }
        catch (Exception e)
        {
        }
    }

    public final void collapseCalendar()
    {
        if (mFoldLayout != null) {
            mFoldLayout.fold();
        }
    }


    /**
     * Expects the picker's first child to hold a row of NumberPickers. Any column whose maximum
     * lies between 13 and 39, such as a 28 to 31 day column, is hidden, and the month and year
     * columns are tinted. A layout that doesn't fit this shape throws inside the try, and styling
     * stops there.
     */
    private void styleDatePicker(DatePicker datePicker) {
        LinearLayout linearLayout = (LinearLayout)datePicker.getChildAt(0);
        LinearLayout daypickerLayout = (LinearLayout)linearLayout.getChildAt(0);
        try {
            for(int i = 0; i < daypickerLayout.getChildCount(); i++) {
                NumberPicker numP = (NumberPicker)daypickerLayout.getChildAt(i);
                if(numP.getMaxValue() > 12 && numP.getMaxValue() < 40) {
                    numP.setVisibility(View.GONE);
                }
                else {
                    DateFormatter.tintNumberPicker(numP, getResources().getColor(R.color.theme_color_accent));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns low, medium or high as a string id, or 0 to hide the line. Branches: no earlier
     * period; getPeriodId returning -1 (tested as periodId + 1 == 0); or both present.
     */
    private static int calExpectancy(Context context, long time)
    {
        int pregnancyStatusRes = R.string.low_pregnancy;
        int cycleLength = CycleCalculator.predictCycleLength(context);
        // Period length comes from preferences and defaults to 4 days.
        int periodLength = PrefsHelper.getInt(context, "PERIOD_LENGTH", 4);

        PeriodEntity lastPeriod = PeriodDataManager.getInstance(context).findLatestPeriodBefore(time);
        long periodId = PeriodDataManager.getInstance(context).getPeriodId(time);
        if (lastPeriod == null) {
            // With no earlier period, the day count from periodId to time sets the level: 14 to 16
            // is high, 10 to 19 otherwise medium, and anything else low.
            int cycle = (int)CalendarUtils.daysBetween(periodId, time);
            if (cycle > 19) {
                pregnancyStatusRes = R.string.low_pregnancy;
            } else if (cycle <= 9) {
                pregnancyStatusRes = R.string.low_pregnancy;
            } else if (cycle > 9 && cycle <= 19) {
                if (cycle == 14 || cycle == 15 || cycle == 16) {
                    pregnancyStatusRes = R.string.high_pregnancy;
                } else {
                    pregnancyStatusRes = R.string.medium_pregnancy;
                }
            }
        } else if ((periodId + 1) == 0) {
            long lastPeriodEnd = lastPeriod.endTime;
            // day is CalendarUtils.daysBetween(time, startTime) reduced modulo cycleLength, so it restarts at 0 every
            // cycleLength. cycleLength must be non-zero or this modulo throws.
            int day = (int)( CalendarUtils.daysBetween(time, lastPeriod.startTime) % cycleLength);
            // Until the last period has ended, the line is hidden.
            if (time > lastPeriodEnd) {
                // Ovulation falls 14 days before the cycle end, and the fertile window runs from
                // ovulation-5 to ovulation+4. For example, a 28-day cycle gives ovulation on day
                // 14 and a window of 9 to 18. Days 12, 13 and 14 are high, the rest of the window
                // medium, and days from periodLength up outside the window low.
                int ovulationDay = cycleLength-14;
                int fertilityStart = ovulationDay - 5;
                int fertilityEnd = ovulationDay + 4;
                // Days still inside the expected period length hide the line.
                if (day >= periodLength) {
                    if (day < fertilityStart || day > fertilityEnd) {
                        pregnancyStatusRes = R.string.low_pregnancy;
                    } else if (day == ovulationDay || day == ovulationDay - 1) {
                        pregnancyStatusRes = R.string.high_pregnancy;
                    } else if (day == ovulationDay - 2) {
                        pregnancyStatusRes = R.string.high_pregnancy;
                    } else {
                        pregnancyStatusRes = R.string.medium_pregnancy;
                    }
                } else {
                    pregnancyStatusRes = 0;
                }
            } else {
                pregnancyStatusRes = 0;
            }
        } else {
            // Same day-count bands as the first branch, but applied only once time is past the
            // last period's end; before that the line is hidden.
            int cycle = (int) CalendarUtils.daysBetween(periodId, time);
            long lastPeriodEnd;
            lastPeriodEnd = lastPeriod.endTime;
            if (time > lastPeriodEnd) {
                if (cycle <= 9) {
                    pregnancyStatusRes = R.string.low_pregnancy;
                } else if (cycle > 9 && cycle <= 19) {
                    if (cycle == 14 || cycle == 15 || cycle == 16) {
                        pregnancyStatusRes = R.string.high_pregnancy;
                    } else {
                        pregnancyStatusRes = R.string.medium_pregnancy;
                    }
                } else {
                    pregnancyStatusRes = R.string.low_pregnancy;
                }
            } else {
                pregnancyStatusRes = 0;
            }
        }
        return pregnancyStatusRes;
    }
}
