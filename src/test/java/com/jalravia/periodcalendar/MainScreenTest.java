/*
 * Drives the start-up screens, the three-step new-user setup, the main activity's pages and
 * events, and its update dialog under Robolectric. Tests build activities, click their views and
 * read the started intents from the shadows, while savePeriod supplies data by turning day counts
 * into yyyyMMdd dates. The static helpers at the end are shared with DataAndCycleTest and
 * HomeRingTest. await polls the main looper for work that finishes later, and field and
 * resetStatic reach private state by reflection. setUp clears two singletons so each test gets its
 * own data manager and bus.
 */
package com.jalravia.periodcalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalravia.periodcalendar.activity.AboutUsActivity;
import com.jalravia.periodcalendar.activity.GuideActivity;
import com.jalravia.periodcalendar.activity.MainActivity;
import com.jalravia.periodcalendar.activity.NewUserActivity;
import com.jalravia.periodcalendar.activity.OldUserActivity;
import com.jalravia.periodcalendar.db.PeriodDataManager;
import com.jalravia.periodcalendar.db.entity.DailyRecord;
import com.jalravia.periodcalendar.db.entity.PeriodEntity;
import com.jalravia.periodcalendar.event.LocaleChangedEvent;
import com.jalravia.periodcalendar.model.LoginEvent;
import com.jalravia.periodcalendar.model.RecordChangedEvent;
import com.jalravia.periodcalendar.model.CycleChangedEvent;
import com.jalravia.periodcalendar.util.DateFormatter;
import com.jalravia.periodcalendar.util.PrefsHelper;
import com.jalravia.periodcalendar.view.CustomViewPager;
import com.jalravia.periodcalendar.view.UpdateDialog;
import com.jalravia.periodcalendar.view.circular.CircularView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** First run, new-user setup, the main screen and its update check (issue 3, jobs 1, 2, 3, 5). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class MainScreenTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The sandbox keeps static singletons from earlier tests: this test's database and bus.
        resetStatic(PeriodDataManager.class, "instance");
        // The bus is cleared too, so activities from earlier tests are not still subscribed when
        // this test posts events.
        resetStatic(EventBus.class, "defaultInstance");
    }

    @Test
    public void launcherShowsTheGuideUntilAPeriodIsRecorded() {
        // With no period stored, the guide stays open. A fresh guide is built for the second
        // button, so its started intent is read from its own shadow.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.new_user).performClick();
        assertStarted(guide, NewUserActivity.class);
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.old_user).performClick();
        assertStarted(guide, OldUserActivity.class);

        // Once a period exists, the guide finishes right away and opens the main screen.
        savePeriod(2, 4);
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(guide.isFinishing());
        assertStarted(guide, MainActivity.class);
    }

    @Test
    public void backPopsFragmentsFirstThenGoesToTheMainScreen() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        FragmentManager fm = about.getSupportFragmentManager();
        // One fragment on the back stack, for the first back press to pop.
        fm.beginTransaction().add(new Fragment(), "f").addToBackStack(null).commit();
        fm.executePendingTransactions();
        // True means the back press was taken by popping the fragment, and the stack reaches 0
        // once pending transactions run.
        assertTrue(about.onBackIntercepted());
        fm.executePendingTransactions();
        assertEquals(0, fm.getBackStackEntryCount());

        // With the stack empty, the press is not taken and the main screen is started with
        // CLEAR_TASK set.
        assertFalse(about.onBackIntercepted());
        Intent main = assertStarted(about, MainActivity.class);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void newUserStepsStoreLengthsAndLastPeriodThenOpenTheMainScreen() {
        NewUserActivity activity = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        NumberPicker picker = activity.findViewById(R.id.number_picker);
        // Step one picks the period length from 2 to 14 days, preset to 4.
        assertPicker(picker, 2, 14, 4);
        picker.setValue(5);
        activity.findViewById(R.id.btn_apply).performClick();

        // Applying moves to step two on the same picker, now 15 to 90 with 28 preset.
        assertPicker(picker, 15, 90, 28);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.step2).getVisibility());
        picker.setValue(35);
        // "not known" takes 28, whatever the picker shows
        activity.findViewById(R.id.not_known).performClick();

        // Step three reuses the picker with a range of 0 to 100, where 100 is today and each step
        // down is one day earlier, so 93 shows the date seven days ago. The not-known button is
        // hidden on this step.
        assertPicker(picker, 0, 100, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.not_known).getVisibility());
        assertEquals(app.getString(R.string.today), pickerText(picker));
        picker.setValue(93);
        assertEquals(DateFormatter.formatDate(String.valueOf(daysAgo(7))), pickerText(picker));
        activity.findViewById(R.id.btn_apply).performClick();
        // Idling for 200 ms lets any delayed main-looper work from apply run before the stored
        // values are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // The picked 5 and the not-known 28 are stored, and the single period runs five days, from
        // seven days ago to three days ago.
        assertEquals(5, PrefsHelper.getInt(app, "PERIOD_LENGTH", 0));
        assertEquals(28, PrefsHelper.getInt(app, "CYCLE_LENGTH", 0));
        List<PeriodEntity> periods = PeriodDataManager.getInstance(app).getAllPeriods();
        assertEquals(1, periods.size());
        assertEquals(daysAgo(7), (long) periods.get(0).startTime);
        assertEquals(daysAgo(3), (long) periods.get(0).endTime);
        assertStarted(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newUserBackStepsBackAndFromStepOneReturnsToTheGuide() {
        NewUserActivity activity = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        NumberPicker picker = activity.findViewById(R.id.number_picker);
        activity.findViewById(R.id.btn_apply).performClick();
        // Back on step two returns to step one with its range and preset restored, and the
        // activity stays open.
        activity.findViewById(R.id.back).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.step1).getVisibility());
        assertPicker(picker, 2, 14, 4);
        assertFalse(activity.isFinishing());

        // Back on step one leaves for the guide without saving any period.
        activity.onBackPressed();
        assertStarted(activity, GuideActivity.class);
        assertTrue(activity.isFinishing());
        assertTrue(PeriodDataManager.getInstance(app).getAllPeriods().isEmpty());
    }

    @Test
    public void newUserBackFromTheDateStepShowsTheCycleLengthAsANumber() {
        NewUserActivity activity = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        NumberPicker picker = activity.findViewById(R.id.number_picker);
        // Two applies reach the date step. Going back from it must show the plain number 28, not a
        // date label.
        activity.findViewById(R.id.btn_apply).performClick();
        activity.findViewById(R.id.btn_apply).performClick();
        activity.onBackPressed();
        assertPicker(picker, 15, 90, 28);
        assertEquals("28", pickerText(picker));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
    public void newUserDateStepShowsTheWholeDate() {
        NewUserActivity activity = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        NumberPicker picker = activity.findViewById(R.id.number_picker);
        activity.findViewById(R.id.btn_apply).performClick();
        activity.findViewById(R.id.btn_apply).performClick();
        // 93 is seven days ago, so the picker shows a full date label. After idling, that label's
        // width at the picker's text size must fit between the picker's paddings.
        picker.setValue(93);
        shadowOf(Looper.getMainLooper()).idle();
        Paint paint = new Paint();
        paint.setTextSize(picker.getTextSize());
        assertTrue(paint.measureText(pickerText(picker))
                <= picker.getWidth() - picker.getPaddingLeft() - picker.getPaddingRight());
    }

    @Test
    public void bottomBarSwitchesThePagesAndSwipingDoesNot() {
        savePeriod(2, 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomViewPager pager = main.findViewById(R.id.view_pager);
        // Three pages, and bar children 2 and 1 select the pager items with the same index.
        assertEquals(3, pager.getAdapter().getCount());
        ((ViewGroup) main.mBottomBar).getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        ((ViewGroup) main.mBottomBar).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        // A down event is neither intercepted nor consumed by the pager, so no swipe can start.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
    }

    @Test
    public void eventsRefreshThePagesAndALanguageChangeRecreates() throws Exception {
        savePeriod(2, 4);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final CircularView ring = main.findViewById(R.id.circular_view);
        // The ring size is the cycle length * 13 / 12 in integer maths: 28 gives 364 / 12 = 30,
        // and 30 gives 390 / 12 = 32.
        await(() -> ring.getAdapter() != null && ring.getAdapter().getCount() == 28 * 13 / 12);

        PrefsHelper.putInt(app, "CYCLE_LENGTH", 30);
        // The new length shows only after the event is handled and the ring is rebuilt, hence the
        // await.
        EventBus.getDefault().post(new CycleChangedEvent(true));
        await(() -> ring.getAdapter().getCount() == 30 * 13 / 12);

        // Fragment 1 is the calendar page, and its private items list is compared as text before
        // and after a record is added for today. No await follows the record event, so the list
        // must change during the post itself.
        Fragment calendar = main.getSupportFragmentManager().getFragments().get(1);
        assertEquals("[1, 2]", field(calendar, "items").toString());
        PeriodDataManager.getInstance(app).session.dailyRecordEntityDao.insertOrReplace(
                new DailyRecord(daysAgo(0), 0, 0, "", 0, -1, 0, -1, "", 0L));
        EventBus.getDefault().post(new RecordChangedEvent());
        assertEquals("[1, 4]", field(calendar, "items").toString());

        // The login state and user name are written to the preferences before the event, which the
        // main screen reads when it arrives.
        PrefsHelper.putBoolean(app, "logged_in", true);
        PrefsHelper.putString(app, "fb_user_name", "Ann");
        EventBus.getDefault().post(new LoginEvent());
        TextView userName = main.findViewById(R.id.user_name);
        assertEquals("Ann", userName.getText().toString());
        assertEquals(View.VISIBLE, userName.getVisibility());

        // A language change recreates the activity, and once the looper runs the old instance is
        // destroyed.
        EventBus.getDefault().post(new LocaleChangedEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isDestroyed());
    }

    @Test
    public void reminderExtraIsRecorded() throws Exception {
        savePeriod(2, 4);
        // The reminder type arrives as an extra when the main screen opens.
        Intent intent = new Intent(app, MainActivity.class).putExtra("period_notify_type", "period_notify_start");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // statistics go out through the SDK stand-in, which logs each request
        await(() -> {
            // The log list is copied on every poll, since background work may still be adding to
            // it. The statistics request is matched by its category and action in the logged text.
            for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogsForTag("ApiTask"))) {
                if (item.msg.contains("category=notification, action=period_notify_start")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void updateCheckShowsTheDialogAtMostOnceADayAndInstalls() throws Exception {
        savePeriod(2, 4);
        // the setting alone: the SDK stand-in fetches the apk that downloadUrl names
        File apk = File.createTempFile("update", ".apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        SharedPreferences base = app.getSharedPreferences("BASE", 0);
        base.edit().putString("UPDATE_INFO", "{versionCode: 99999, versionName: '2.0', apkSize: '5 MB',"
                + " updateTime: '2024-01-02', description: 'Fixes', downloadUrl: '" + apk.toURI() + "'}").commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check runs in the background after launch, so the test waits for the dialog to be
        // shown.
        final UpdateDialog dialog = awaitUpdateDialog(null);
        assertEquals("Period Calendar 2.0", text(dialog, R.id.update_version_name));
        assertEquals("Size: 5 MB", text(dialog, R.id.update_version_size));
        assertEquals("Updated: 2024-01-02", text(dialog, R.id.update_update_time));
        assertEquals("Fixes", text(dialog, R.id.update_what_new));
        // Updating starts an ACTION_VIEW with the package-archive type on a copy in the app's
        // files directory that holds the same bytes, and it closes the dialog.
        dialog.findViewById(R.id.update_update_btn).performClick();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File fetched = new File(install.getData().getPath());
        assertEquals(app.getFilesDir(), fetched.getParentFile());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(fetched.toPath()));
        assertFalse(dialog.isShowing());

        // checked again the same day: nothing shows
        Robolectric.buildActivity(MainActivity.class).setup();
        // The sleep and idle give the second check time to run. The latest dialog is still the
        // first one, so no new dialog appeared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Zeroing the last-shown time in BASE makes the next launch show a new dialog. Cancel
        // closes it and starts nothing.
        base.edit().putLong("CLIENT_UPDATES_NOTIF_LASTTIME", 0).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpdateDialog next = awaitUpdateDialog(dialog);
        assertNotSame(dialog, next);
        next.findViewById(R.id.update_cancel_btn).performClick();
        assertFalse(next.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    private static UpdateDialog awaitUpdateDialog(final UpdateDialog before) throws Exception {
        // Waits for a showing UpdateDialog other than before. Passing null for before accepts the
        // first one.
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(UpdateDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Checks the range and the current value together, since every setup step reuses the same
     * picker.
     */
    private static void assertPicker(NumberPicker picker, int min, int max, int value) {
        assertEquals(min, picker.getMinValue());
        assertEquals(max, picker.getMaxValue());
        assertEquals(value, picker.getValue());
    }

    private static String pickerText(NumberPicker picker) {
        // The shown text lives in the picker's inner EditText child, which is how the date step's
        // labels are read. Returns null if there is no such child.
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText) {
                return ((EditText) picker.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Consumes the next activity started from that activity and checks its target, then returns
     * the intent for flag checks.
     */
    static Intent assertStarted(Activity from, Class<?> target) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Stores a period that started days ago and lasts length days. */
    static void savePeriod(int days, int length) {
        // The end is days - length + 1 days ago. For savePeriod(2, 4) that runs from two days ago
        // to tomorrow, four days counting both ends.
        DataAndCycleTest.savePeriod(RuntimeEnvironment.getApplication(), daysAgo(days), daysAgo(days - length + 1));
    }

    static long daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // Counts back in calendar days, so month and year ends roll over, and a negative count
        // moves forward: daysAgo(-1) is tomorrow.
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        // A fixed locale keeps the digits in yyyyMMdd form, which then parses as a long.
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime()));
    }

    /** Runs the main looper until the condition holds (background tasks post to it), at most 20 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        // The condition is tested before each idle, so one that already holds returns at once.
        // Each round runs the main looper, then sleeps 20 ms to give background threads time.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last check after the loop turns a timeout into a failed assertion.
        assertTrue(condition.call());
    }

    static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the object's runtime class and not its superclasses, so
        // the field must be declared there.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The receiver is null because a static field has no owning instance. Clearing the field
        // drops the object kept from an earlier test.
        field.set(null, null);
    }
}
