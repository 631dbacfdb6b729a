/*
 * Tests of the calendar tab in MainActivity and of DailyRecordActivity under Robolectric, on a
 * fixed screen size and density. They cover the month grid's day styles and month turning, the
 * month picker, the selected day's list of chance and notes, record rows saved at each tap, the
 * period start and end switches, and the week strip. The activity in use is kept in controller so
 * that tearDown, or a test itself, can destroy it, and the EventBus events collected in events are
 * checked after that destroy. The main looper is idled after clicks that post work, so the views
 * are laid out before the next check.
 */
package com.jalravia.periodcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.codbking.calendar.view.CalendarView;
import com.jalravia.periodcalendar.activity.DailyRecordActivity;
import com.jalravia.periodcalendar.activity.MainActivity;
import com.jalravia.periodcalendar.db.PeriodDataManager;
import com.jalravia.periodcalendar.db.entity.DailyRecord;
import com.jalravia.periodcalendar.db.entity.PeriodEntity;
import com.jalravia.periodcalendar.fragment.CalendarFragment;
import com.jalravia.periodcalendar.model.RecordChangedEvent;
import com.jalravia.periodcalendar.model.CycleChangedEvent;
import com.jalravia.periodcalendar.util.DateFormatter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class CalendarTest {
    private Context app;
    /**
     * Only one activity is open at a time; openRecord destroys the previous one before starting
     * the next.
     */
    private ActivityController<?> controller;
    /**
     * Change events received from EventBus, in arrival order.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * An inner class so it can add to the test's list; EventBus calls its onEvent methods by
     * parameter type.
     */
    public class Events {
        public void onEvent(RecordChangedEvent event) {
            events.add(event);
        }

        public void onEvent(CycleChangedEvent flag) {
            events.add(flag);
        }
    }

    private final Events subscriber = new Events();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MainScreenTest.resetStatic(PeriodDataManager.class, "instance");
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
        // Tests that destroyed their activity themselves set controller to null, so it is not
        // destroyed twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private View openCalendarPage() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        controller = main;
        // The bottom bar's second child opens the calendar tab.
        main.get().mBottomBar.getChildAt(1).performClick();
        idle();
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CalendarFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no calendar page");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.title)).getText().toString();
    }

    private static ViewGroup shownMonth(View page) {
        CalendarView calendarView = (CalendarView) page.findViewById(R.id.calendar_date);
        // The grid of the month the calendar pager currently shows.
        return calendarView.pages.get(calendarView.getCurrentItem());
    }

    private static int textColor(View cell) {
        return ((TextView) cell.findViewById(R.id.text)).getCurrentTextColor();
    }

    private static void pickMonth(View page, int year, int month0) {
        page.findViewById(R.id.title).performClick();
        idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // the picker shows month and year only: the day column (maximum 28 to 31) is hidden
        ViewGroup columns = (ViewGroup) ((ViewGroup) dialog.getDatePicker().getChildAt(0)).getChildAt(0);
        for (int i = 0; i < columns.getChildCount(); i++) {
            NumberPicker column = (NumberPicker) columns.getChildAt(i);
            // Only the day column has a maximum of 28 to 31; month and year columns fall outside
            // that range.
            boolean isDay = column.getMaxValue() >= 28 && column.getMaxValue() <= 31;
            assertEquals(isDay ? View.GONE : View.VISIBLE, column.getVisibility());
        }
        // Day 20 exists in every month, so updateDate never rolls over.
        dialog.updateDate(year, month0, 20);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The rows of the selected day's list, as the list's adapter makes them. */
    private static View row(View page, int position) {
        ListView list = (ListView) page.findViewById(R.id.daily_note);
        // With no view to reuse, the adapter builds a new row each time.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void monthCalendarStylesEachDayAndTurnsMonths() {
        DataAndCycleTest.savePeriod(app, 20240101, 20240104);
        DataAndCycleTest.savePeriod(app, 20240201, 20240205);
        PeriodDataManager.getInstance(app).session.dailyRecordEntityDao.insertOrReplace(
                new DailyRecord(20240110L, 0, 1, "", 0, -1, 0, -1, "", 1L));
        View page = openCalendarPage();
        Calendar now = Calendar.getInstance();
        // The title is expected in English month names.
        String thisMonth = new java.text.DateFormatSymbols(java.util.Locale.ENGLISH).getMonths()[now.get(Calendar.MONTH)]
                + " " + now.get(Calendar.YEAR);
        assertEquals(thisMonth, title(page));
        assertEquals(View.GONE, page.findViewById(R.id.go_today).getVisibility());

        // the month picker jumps to January 2024 and selects its first day
        pickMonth(page, 2024, 0);
        assertEquals("January 2024", title(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.go_today).getVisibility());
        ViewGroup month = shownMonth(page);
        // Sunday first: 1 January 2024 is a Monday, after 31 December
        assertEquals(42, month.getChildCount());
        assertEquals("31", text(month.getChildAt(0), R.id.text));
        assertEquals(Color.parseColor("#cccccc"), textColor(month.getChildAt(0)));
        assertTrue(month.getChildAt(1).isSelected());
        int periodColor = app.getResources().getColor(R.color.calendar_item_period_text_color);
        int fertileColor = app.getResources().getColor(R.color.calendar_item_fertile_text_color);
        // In this grid child n is day n; day 2 lies in the saved period from the 1st to the 4th.
        assertEquals(periodColor, textColor(month.getChildAt(2)));
        assertEquals(View.VISIBLE, month.getChildAt(2).findViewById(R.id.period_bg).getVisibility());
        // Day 6 is after the period and not fertile, so it has the plain colour and no period
        // background.
        assertEquals(Color.parseColor("#333333"), textColor(month.getChildAt(6)));
        assertEquals(View.GONE, month.getChildAt(6).findViewById(R.id.period_bg).getVisibility());
        // Day 15 has the fertile colour; day 18 shows the stroke circle, day 15 does not.
        assertEquals(fertileColor, textColor(month.getChildAt(15)));
        assertEquals(View.VISIBLE, month.getChildAt(18).findViewById(R.id.circle_bg_stroke).getVisibility());
        assertEquals(View.GONE, month.getChildAt(15).findViewById(R.id.circle_bg_stroke).getVisibility());
        // Only day 10, which has a record, shows the note marker.
        assertEquals(View.VISIBLE, month.getChildAt(10).findViewById(R.id.note).getVisibility());
        assertEquals(View.GONE, month.getChildAt(9).findViewById(R.id.note).getVisibility());

        // a tap on a day of the next month turns the month
        month.getChildAt(32).performClick();
        idle();
        assertEquals("February 2024", title(page));
        // The next month starts on a Thursday, child 4 in a Sunday-first grid, and the 1st is a
        // period day.
        assertTrue(shownMonth(page).getChildAt(4).isSelected());
        assertEquals(periodColor, textColor(shownMonth(page).getChildAt(4)));

        page.findViewById(R.id.go_today).performClick();
        idle();
        assertEquals(thisMonth, title(page));
        assertEquals(View.GONE, page.findViewById(R.id.go_today).getVisibility());
    }

    @Test
    public void selectedDayListShowsChanceAndNotes() {
        DataAndCycleTest.savePeriod(app, 20240101, 20240104);
        DataAndCycleTest.savePeriod(app, 20240201, 20240205);
        // A record with bleeding, symptoms, intercourse flags and emotion, turned into chips
        // below.
        PeriodDataManager.getInstance(app).session.dailyRecordEntityDao.insertOrReplace(
                new DailyRecord(20240110L, 0, 1, "[0,2]", 1, 0, 1, 3, "", 1L));
        View page = openCalendarPage();
        pickMonth(page, 2024, 0);
        ViewGroup month = shownMonth(page);

        // in a period: no chance shown; no notes: "no note" with Add, which opens the record screen
        month.getChildAt(3).performClick();
        assertEquals(View.GONE, row(page, 0).findViewById(R.id.pregnancy_layout).getVisibility());
        View empty = row(page, 1);
        assertEquals(app.getString(R.string.no_note), text(empty, R.id.title));
        empty.findViewById(R.id.button).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DailyRecordActivity.class.getName(), started.getComponent().getClassName());
        // Add opens the record screen for the tapped day.
        assertEquals(20240103L, started.getLongExtra("date", 0));

        // the day's notes as chips: bleeding, intercourse, contraception, symptoms, emotion
        month.getChildAt(10).performClick();
        View first = row(page, 0);
        assertEquals(DateFormatter.formatDate("20240110"), text(first, R.id.date));
        assertEquals(app.getString(R.string.low_pregnancy), text(first, R.id.text));
        ViewGroup chips = (ViewGroup) row(page, 1).findViewById(R.id.flow);
        // The chips follow this order: bleeding, intercourse, contraception, symptoms, then
        // emotion.
        String[] titles = {"Light", "Protected", "Pill taken", "Cramps", "Acne", "Irritable"};
        assertEquals(titles.length, chips.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(chips.getChildAt(i), R.id.title));
        }

        // Day 15 gives medium chance and day 18 high.
        month.getChildAt(15).performClick();
        assertEquals(app.getString(R.string.medium_pregnancy), text(row(page, 0), R.id.text));
        month.getChildAt(18).performClick();
        assertEquals(app.getString(R.string.high_pregnancy), text(row(page, 0), R.id.text));

        // a future day: the notice, whose button comes back to today
        Calendar later = Calendar.getInstance();
        // Two months ahead lies wholly in the future.
        later.add(Calendar.MONTH, 2);
        pickMonth(page, later.get(Calendar.YEAR), later.get(Calendar.MONTH));
        assertEquals(View.GONE, row(page, 0).findViewById(R.id.ic_edit).getVisibility());
        View future = row(page, 1);
        assertEquals(app.getString(R.string.future_note_empty_notice), text(future, R.id.title));
        future.findViewById(R.id.button).performClick();
        idle();
        assertEquals(View.GONE, page.findViewById(R.id.go_today).getVisibility());
        // The notice's button returned to today, which shows the usual empty-note row.
        assertEquals(app.getString(R.string.no_note), text(row(page, 1), R.id.title));
    }

    /**
     * The previous activity is destroyed first, so only one screen posts events.
     */
    private DailyRecordActivity openRecord(long date) {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ActivityController<DailyRecordActivity> record = Robolectric.buildActivity(DailyRecordActivity.class,
                new Intent(app, DailyRecordActivity.class).putExtra("date", date)).setup();
        controller = record;
        idle();
        return record.get();
    }

    private static void tap(DailyRecordActivity activity, int list, int position) {
        idle(); // a click redraws the row: lay it out again
        RecyclerView recycler = (RecyclerView) activity.findViewById(list);
        // The row for the position exists only once the list has been laid out.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp-port-xxhdpi")
    public void recordRowsStoreTheDayAtOnceAndAnEmptyRecordIsDeleted() {
        DailyRecordActivity activity = openRecord(20240110);
        assertEquals(DateFormatter.format("20240110"), activity.getTitle().toString());
        // scrolling the lists slides the period block up with them, until 16dp of it is left
        View periodBlock = activity.findViewById(R.id.period_layout);
        // The period block moves up exactly as far as the lists scroll, here 30 px.
        activity.findViewById(R.id.scroll).scrollTo(0, 30);
        assertEquals(-30f, periodBlock.getTranslationY(), 0f);
        activity.findViewById(R.id.scroll).scrollTo(0, 250);
        // At 250 px the block stops at 48 px (16dp at xxhdpi) left showing, i.e. translation
        // -(height - 48).
        assertEquals(-(periodBlock.getHeight() - 48), periodBlock.getTranslationY(), 0f);
        tap(activity, R.id.bleed_recycle, 1);
        // Symptoms tapped 2 then 0 are stored as "[0,2]".
        tap(activity, R.id.symptoms_recycle, 2);
        tap(activity, R.id.symptoms_recycle, 0);
        // The third intercourse row sets the special and type fields to 1 and leaves position at
        // -1.
        tap(activity, R.id.intercourse_recycle, 2);
        tap(activity, R.id.emotion_recycle, 3);
        DailyRecord stored = PeriodDataManager.getInstance(app).findDailyRecord(20240110L);
        assertEquals(1, (int) stored.bleedType);
        assertEquals("[0,2]", stored.symptoms);
        assertEquals(-1, stored.intercoursePosition);
        assertEquals(1, stored.intercourseSpecial);
        assertEquals(1, stored.intercourseType);
        assertEquals(3, stored.emotion);

        // the week strip moves the screen to another day (Sunday 7 January starts the week)
        ViewGroup week = (ViewGroup) activity.findViewById(R.id.weekCalendar);
        // The strip starts on Sunday the 7th, so child 4 is the 11th.
        week.getChildAt(4).performClick();
        idle();
        assertEquals(DateFormatter.format("20240111"), activity.getTitle().toString());
        // The symptom list holds a whole number of rows of six.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.symptoms_recycle)).getAdapter().getItemCount() % 6);
        tap(activity, R.id.emotion_recycle, 0);
        assertEquals(0, PeriodDataManager.getInstance(app).findDailyRecord(20240111L).emotion);
        // A record made by one emotion tap has an empty symptom string, not "[]".
        assertEquals("", PeriodDataManager.getInstance(app).findDailyRecord(20240111L).symptoms);
        tap(activity, R.id.symptoms_recycle, 1);
        assertEquals("[1]", PeriodDataManager.getInstance(app).findDailyRecord(20240111L).symptoms);

        // Back to the 10th: each earlier choice is tapped again, which clears it.
        week.getChildAt(3).performClick();
        idle();
        tap(activity, R.id.bleed_recycle, 1);
        tap(activity, R.id.symptoms_recycle, 0);
        tap(activity, R.id.symptoms_recycle, 2);
        tap(activity, R.id.intercourse_recycle, 2);
        assertEquals(3, PeriodDataManager.getInstance(app).findDailyRecord(20240110L).emotion);
        tap(activity, R.id.emotion_recycle, 3);
        // Once the emotion is cleared too, the record has nothing left and is deleted.
        assertNull(PeriodDataManager.getInstance(app).findDailyRecord(20240110L));

        controller.pause().stop().destroy();
        controller = null;
        // Many changes on two days produce a single RecordChangedEvent, received by the time the
        // screen is destroyed.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof RecordChangedEvent);
    }

    private static List<PeriodEntity> periods(Context context) {
        return PeriodDataManager.getInstance(context).getAllPeriods();
    }

    private static void assertPeriod(PeriodEntity period, long start, long end) {
        assertEquals(start, (long) period.startTime);
        assertEquals(end, (long) period.endTime);
    }

    @Test
    public void periodSwitchesCreateCloseReopenAndDeleteAPeriod() {
        DailyRecordActivity activity = openRecord(20240110);
        Switch start = (Switch) activity.findViewById(R.id.period_start_switcher);
        Switch end = (Switch) activity.findViewById(R.id.period_end_switcher);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.period_start_item).getVisibility());
        // With no period around the day, only the start switch is offered.
        assertEquals(View.GONE, activity.findViewById(R.id.period_end_item).getVisibility());

        start.setChecked(true);
        // Start creates a period ending three days later, the 10th to the 13th.
        assertPeriod(periods(app).get(0), 20240110, 20240113);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.period_end_item).getVisibility());
        assertFalse(end.isChecked());
        end.setChecked(true);
        // End on the start day shortens the period to that one day; unchecking it restores the
        // three-day default.
        assertPeriod(periods(app).get(0), 20240110, 20240110);
        end.setChecked(false);
        assertPeriod(periods(app).get(0), 20240110, 20240113);
        start.setChecked(false);
        // Unchecking start deletes the period and hides the end switch.
        assertEquals(0, periods(app).size());
        assertEquals(View.GONE, activity.findViewById(R.id.period_end_item).getVisibility());

        controller.pause().stop().destroy();
        controller = null;
        // Editing periods sends a CycleChangedEvent first.
        assertTrue(events.get(0) instanceof CycleChangedEvent);
    }

    @Test
    public void periodStartNearALaterPeriodMovesItAndEndExtendsTheEarlierOne() {
        DataAndCycleTest.savePeriod(app, 20240120, 20240123);
        DataAndCycleTest.savePeriod(app, 20240220, 20240223);
        DataAndCycleTest.savePeriod(app, 20240320, 20240323);
        // six or more days before a period: a new one
        ((Switch) openRecord(20240110).findViewById(R.id.period_start_switcher)).setChecked(true);
        assertPeriod(periods(app).get(0), 20240110, 20240113);
        assertPeriod(periods(app).get(1), 20240120, 20240123);
        // four or five days before: only its start moves
        ((Switch) openRecord(20240215).findViewById(R.id.period_start_switcher)).setChecked(true);
        assertPeriod(periods(app).get(2), 20240215, 20240223);
        // fewer: start and end move
        ((Switch) openRecord(20240318).findViewById(R.id.period_start_switcher)).setChecked(true);
        assertPeriod(periods(app).get(3), 20240318, 20240321);
        assertEquals(4, periods(app).size());

        // two days after a period only end is offered; it extends that period
        DailyRecordActivity activity = openRecord(20240125);
        // On the 25th, two days after a period ended, only the end switch is offered.
        assertEquals(View.GONE, activity.findViewById(R.id.period_start_item).getVisibility());
        ((Switch) activity.findViewById(R.id.period_end_switcher)).setChecked(true);
        // Checking it moves that period's end to the 25th.
        assertPeriod(periods(app).get(1), 20240120, 20240125);
    }

    @Test
    public void movingAlongTheWeekStripLeavesThePeriodAsItIs() {
        DataAndCycleTest.savePeriod(app, 20240203, 20240207);
        DailyRecordActivity activity = openRecord(20240207);
        // The 7th is the period's last day, so the end switch is shown checked.
        assertTrue(((Switch) activity.findViewById(R.id.period_end_switcher)).isChecked());
        // Sunday 4 February starts the week: child 2 is the 6th
        ((ViewGroup) activity.findViewById(R.id.weekCalendar)).getChildAt(2).performClick();
        idle();
        assertEquals(DateFormatter.format("20240206"), activity.getTitle().toString());
        // Moving to the 6th does not send the end switch's change back into the period.
        assertPeriod(periods(app).get(0), 20240203, 20240207);
    }
}
