/*
 * Drives the home page's ring of cycle days inside a running MainActivity. It reads the centre
 * texts, draws the ring into a bitmap to sample marker colours, and moves the selection with
 * synthetic touches aimed at marker positions. setUp fixes the data before the activity is built,
 * so every test starts with today selected. Helpers turn a ring position into touch coordinates
 * and reach CircularView's private fields through MainScreenTest.field. Assertions follow each
 * touch without idling the looper, so the tests expect the ring to update its selection while it
 * handles the event.
 */
package com.jalravia.periodcalendar;

import static com.jalravia.periodcalendar.MainScreenTest.await;
import static com.jalravia.periodcalendar.MainScreenTest.daysAgo;
import static com.jalravia.periodcalendar.MainScreenTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalravia.periodcalendar.activity.DailyRecordActivity;
import com.jalravia.periodcalendar.activity.MainActivity;
import com.jalravia.periodcalendar.db.PeriodDataManager;
import com.jalravia.periodcalendar.fragment.HomeFragment;
import com.jalravia.periodcalendar.view.circular.CircularMarker;
import com.jalravia.periodcalendar.view.circular.CircularView;

import de.greenrobot.event.EventBus;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The home ring (issue 3, job 4), on a 28-day cycle whose 4-day period started two days ago: ring
 * position p is cycle day p + 1 and today is position 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeRingTest {
    private MainActivity main;
    private HomeFragment home;
    private CircularView ring;
    /**
     * The ring's private centre view, which holds every status text the tests read.
     */
    private View center;

    @Before
    public void setUp() throws Exception {
        // Both singletons are cleared before the period is saved, so the save goes to a new
        // manager and the activity registers with a new bus.
        MainScreenTest.resetStatic(PeriodDataManager.class, "instance");
        MainScreenTest.resetStatic(EventBus.class, "defaultInstance");
        // A 4-day period from two days ago through tomorrow, so today is cycle day 3.
        MainScreenTest.savePeriod(2, 4);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first fragment in the support manager is taken to be the home page.
        home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        ring = home.circularView;
        center = (View) field(ring, "centerView");
        // The ring's adapter and the today menu item may not be ready right after setup(), so
        // setUp polls until both exist before any test touches the ring.
        await(() -> ring.getAdapter() != null && ring.getAdapter().getCount() > 0 && home.todayMenuItem != null);
    }

    @Test
    public void ringShowsTheCycleInStatusColoursWithTodayInTheCentre() throws Exception {
        // 28 days and two empty slots
        assertEquals(30, ring.getAdapter().getCount());
        // Today and the selection both sit at position 2, cycle day 3. The count of 30 is also 28
        // * 13 / 12 in integer maths, which MainScreenTest checks.
        assertEquals(2, ring.getTodayPos());
        assertEquals(2, ring.getSelectPos());
        assertEquals("Today", text(R.id.date_text));
        assertEquals("Period", text(R.id.status_text_one_line));
        assertEquals("Cycle day 3", text(R.id.cycle_day_text));
        View track = (View) field(ring, "trackView");
        Calendar today = Calendar.getInstance();
        // The track view shows today's short weekday name, as English symbols give it, and today's
        // day of the month.
        assertEquals(DateFormatSymbols.getInstance(Locale.ENGLISH).getShortWeekdays()[today.get(Calendar.DAY_OF_WEEK)],
                ((TextView) track.findViewById(R.id.tracker_info_title)).getText().toString());
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)),
                ((TextView) track.findViewById(R.id.tracker_info_summary)).getText().toString());
        // The go-to-today item stays hidden while today is the selected day.
        assertFalse(home.todayMenuItem.isVisible());

        // A new ARGB_8888 bitmap starts fully transparent, so any slot the ring does not paint
        // reads back as 0.
        Bitmap bitmap = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        // Positions 0, 5, 10, 14 and 20 are cycle days 1, 6, 11, 15 and 21: the period, before the
        // fertile range, inside it, ovulation, and after the range.
        assertMarkerColour(bitmap, 0, R.color.calendar_item_bg_selected_period);
        assertMarkerColour(bitmap, 5, R.color.calendar_item_bg_selected);
        assertMarkerColour(bitmap, 10, R.color.calendar_item_bg_selected_fertile);
        assertMarkerColour(bitmap, 14, R.color.calendar_item_bg_selected_ovulation);
        assertMarkerColour(bitmap, 20, R.color.calendar_item_bg_selected);
        // the empty slots show nothing
        assertEquals(0, pixel(bitmap, 28));

        // a new view of the page shows the ring again
        main.getSupportFragmentManager().beginTransaction().detach(home).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().beginTransaction().attach(home).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        CircularView newRing = home.circularView;
        await(() -> newRing.getAdapter() != null && newRing.getAdapter().getCount() == 30);
    }

    @Test
    public void draggingSelectsAFutureDayThatTakesNoRecordAndTodayComesBack() throws Exception {
        // Position 20 is cycle day 21, and the countdown of 8 is 28 - 20, the days until the next
        // cycle begins.
        drag(20);
        assertEquals(20, ring.getSelectPos());
        assertEquals("8 days left", text(R.id.status_text));
        assertEquals("Next period", text(R.id.status_text2));
        // While a countdown is shown, the one-line status is hidden.
        assertEquals(View.GONE, center.findViewById(R.id.status_text_one_line).getVisibility());
        assertEquals("Cycle day 21", text(R.id.cycle_day_text));
        assertTrue(home.todayMenuItem.isVisible());
        // A future day is selected, so the add button is disabled.
        assertFalse(home.floatButton.isEnabled());

        // performClick still runs the listener of a disabled view, which here shows the
        // out-of-date toast instead of opening a record. Tapping the centre shows a second toast
        // and starts nothing.
        home.floatButton.performClick();
        assertEquals(main.getString(R.string.out_of_date_to_add_note), ShadowToast.getTextOfLatestToast());
        tapCenter();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(main).getNextStartedActivity());

        // dropped on an empty slot, the selection goes to the nearer end of the cycle
        drag(28);
        // Position 28 is the first empty slot. It is one step from 27 and two steps from 0 going
        // round through 29, so the selection snaps to 27.
        assertEquals(27, ring.getSelectPos());

        // The menu item's action view holds the button that jumps back to today, which also
        // re-enables adding.
        home.todayMenuItem.getActionView().findViewById(R.id.go_today_layout).performClick();
        assertEquals(2, ring.getSelectPos());
        assertEquals("Period", text(R.id.status_text_one_line));
        assertFalse(home.todayMenuItem.isVisible());
        assertTrue(home.floatButton.isEnabled());
    }

    @Test
    public void centreCountsDownToTheNextPhaseAndPastDaysOpenTheirRecord() throws Exception {
        // Position 6 is cycle day 7, three days before the fertile range opens at position 9
        // (cycle day 10). Position 8 is the day just before it.
        drag(6);
        assertEquals("3 days left", text(R.id.status_text));
        assertEquals("Next fertile window", text(R.id.status_text2));
        drag(8);
        assertEquals("Tomorrow", text(R.id.status_text));
        assertEquals("Fertile window", text(R.id.status_text2));
        drag(10);
        assertEquals("Fertile", text(R.id.status_text_one_line));
        drag(14);
        assertEquals("Ovulation", text(R.id.status_text_one_line));

        // Position 0 is the period's first day, two days ago. Both the add button and a centre tap
        // open DailyRecordActivity for that date.
        drag(0);
        home.floatButton.performClick();
        assertEquals(daysAgo(2), recordDate());
        tapCenter();
        assertEquals(daysAgo(2), recordDate());
    }

    /**
     * Takes the next started activity from the shadow, so each call consumes one start. The date
     * extra defaults to 0 when it is missing.
     */
    private long recordDate() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DailyRecordActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getLongExtra("date", 0);
    }

    private String text(int id) {
        return ((TextView) center.findViewById(id)).getText().toString();
    }

    /**
     * Angles run clockwise from twelve o'clock, 360 / count degrees per slot, and screen y grows
     * downwards, hence the minus. With 30 slots, position 20 is 240 degrees, about 0.87 r left of
     * the centre and 0.5 r below it. Down, move and up all land on that same point.
     */
    private void drag(int position) {
        float r = ringRadius();
        double angle = Math.toRadians(position * 360.0 / ring.getAdapter().getCount());
        touch((float) (ring.getWidth() / 2 + r * Math.sin(angle)), (float) (ring.getHeight() / 2 - r * Math.cos(angle)),
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
    }

    /**
     * Down and up at the centre with no move in between, which reaches the centre view as a tap.
     */
    private void tapCenter() {
        touch(ring.getWidth() / 2f, ring.getHeight() / 2f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
    }

    /**
     * Each event goes through dispatchTouchEvent, with down time and event time 0 and no meta
     * state, so the ring's own touch handling and its children both see it.
     */
    private void touch(float x, float y, int... actions) {
        for (int action : actions) {
            ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    /**
     * The touch radius lies one marker size beyond the inner circle's edge, and drag uses it for
     * every position.
     */
    private float ringRadius() {
        return ring.getResources().getDimension(R.dimen.inner_big_circle_diameter) / 2
                + ring.getResources().getDimension(R.dimen.marker_view_size);
    }

    /**
     * Reads the private markers list, indexed by ring position, and samples the bitmap at that
     * marker's centre, with the coordinates truncated to whole pixels.
     */
    private int pixel(Bitmap bitmap, int position) throws Exception {
        @SuppressWarnings("unchecked")
        CircularMarker marker = ((List<CircularMarker>) field(ring, "markers")).get(position);
        return bitmap.getPixel((int) marker.getCenterX(), (int) marker.getCenterY());
    }

    /**
     * Colours are compared as hex strings so a failure shows readable ARGB values, labelled with
     * the position.
     */
    private void assertMarkerColour(Bitmap bitmap, int position, int colorId) throws Exception {
        assertEquals("position " + position, Integer.toHexString(ContextCompat.getColor(main, colorId)),
                Integer.toHexString(pixel(bitmap, position)));
    }
}
