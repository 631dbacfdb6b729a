/*
 * Checks the period store and the cycle arithmetic under Robolectric, with every day written as a
 * yyyyMMdd long such as 20240301. Each test saves periods through savePeriod into a newly created
 * data manager. It then reads them back either through the manager's queries or through
 * CycleCalculator, which combines the stored periods with a cycle length and a period length to
 * give each day a status.
 */
package com.jalravia.periodcalendar;

import static com.jalravia.periodcalendar.MainScreenTest.resetStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalravia.periodcalendar.db.PeriodDataManager;
import com.jalravia.periodcalendar.db.entity.DailyRecord;
import com.jalravia.periodcalendar.db.entity.PeriodEntity;
import com.jalravia.periodcalendar.util.CycleCalculator;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataAndCycleTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static instance makes getInstance build a new manager for this test,
        // instead of reusing one left over from an earlier test in the same sandbox.
        resetStatic(PeriodDataManager.class, "instance");
    }

    /**
     * Shared with MainScreenTest. The id is left null and the other fields are fixed, so only the
     * start and end days vary between calls.
     */
    static void savePeriod(Context context, long start, long end) {
        PeriodDataManager.getInstance(context).savePeriod(new PeriodEntity(null, start, end, "", 0L), true);
    }

    @Test
    public void periodAndDayQueriesReturnTheRightRows() throws Exception {
        // The periods are saved out of order, so the getAllPeriods assertions below show that it
        // sorts them by start day.
        savePeriod(app, 20240201, 20240205);
        savePeriod(app, 20240101, 20240104);
        savePeriod(app, 20240301, 20240304);
        // a second period on the same start: the queries take one row instead of throwing
        savePeriod(app, 20240301, 20240303);
        // The record goes straight into the session's DAO rather than through a save method of the
        // manager.
        PeriodDataManager.getInstance(app).session.dailyRecordEntityDao.insertOrReplace(
                new DailyRecord(20240110L, 0, 2, "[0,3]", 1, 1, 1, 4, "note", 123L));
        resetStatic(PeriodDataManager.class, "instance"); // read back from the file, not from the session's cache
        PeriodDataManager data = PeriodDataManager.getInstance(app);

        List<PeriodEntity> all = data.getAllPeriods();
        // Four rows come back, so the second period starting on 20240301 is kept and not merged
        // with the first.
        assertEquals(4, all.size());
        assertEquals(20240101L, (long) all.get(0).startTime);
        // Index 1 is the 20240201 period, which ends on 20240205.
        assertEquals(20240205L, (long) all.get(1).endTime);
        // savePeriod passes 0L as its last argument, yet a positive updateTime is expected back.
        assertTrue(all.get(0).updateTime > 0);

        // findPeriod and getPeriodId look strictly after the given day. From 20240101 the next
        // start is 20240201, a day inside January also gives 20240201, and 20240201 itself gives
        // 20240301.
        assertEquals(20240201L, (long) data.findPeriod(20240101).startTime);
        assertEquals(20240201L, data.getPeriodId(20240115));
        assertEquals(20240301L, data.getPeriodId(20240201));
        // No period starts after 20240301, so -1 comes back.
        assertEquals(-1L, data.getPeriodId(20240301));
        // findLatestPeriodBefore counts its own day. 20240201 finds the period that starts that
        // day, 20240131 falls back to the January period, and a day before all periods gives null.
        assertEquals(20240201L, (long) data.findLatestPeriodBefore(20240201).startTime);
        assertEquals(20240101L, (long) data.findLatestPeriodBefore(20240131).startTime);
        assertEquals(20240301L, (long) data.findLatestPeriodBefore(20240401).startTime);
        assertNull(data.findLatestPeriodBefore(20231231));

        // Every field written through the DAO must survive the round trip through the file, and a
        // day with no row gives null.
        DailyRecord read = data.findDailyRecord(20240110L);
        assertEquals(2, (int) read.bleedType);
        assertEquals("[0,3]", read.symptoms);
        assertEquals(1, read.intercourseType);
        assertEquals(1, read.intercoursePosition);
        assertEquals(1, read.intercourseSpecial);
        assertEquals(4, read.emotion);
        assertEquals("note", read.note);
        assertEquals(123L, read.updateTime);
        assertNull(data.findDailyRecord(20240111L));
    }

    @Test
    public void predictedCycleLengthIsTheMeanOfPlausibleGapsWhenSmart() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("CYCLE_LENGTH", 26).commit();
        savePeriod(app, 20240115, 20240118);
        savePeriod(app, 20240214, 20240217);
        savePeriod(app, 20240315, 20240318);
        // three periods are too few: the stored length
        assertEquals(26, CycleCalculator.predictCycleLength(app));

        // gaps over month ends count in days: 30, 30, 32; the 70-day gap is left out
        savePeriod(app, 20240416, 20240419);
        // Five periods give four gaps. Leaving out the 70 gives (30 + 30 + 32) / 3 = 92 / 3, and
        // the result comes back as 30, so the fraction is cut off rather than rounded.
        savePeriod(app, 20240625, 20240628);
        assertEquals(30, CycleCalculator.predictCycleLength(app));

        // Prediction was on without this key ever being set. Switching it off brings back the
        // stored 26, even with five periods saved.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ENABLE_INTELLIGENT_PREDICTION", false).commit();
        assertEquals(26, CycleCalculator.predictCycleLength(app));
    }

    @Test
    public void dayStatusesAfterTheLastPeriodArePredicted() {
        savePeriod(app, 20240101, 20240104);
        // A record on 20240106 with no period around it, there only to make hasRecord true on that
        // day.
        PeriodDataManager.getInstance(app).session.dailyRecordEntityDao.insertOrReplace(
                new DailyRecord(20240106L, 0, 1, "", 0, -1, 0, -1, "", 1L));
        // cycle 28, period 4: ovulation on cycle day 14, fertile from 9 to 18
        assertStatus(1, 20240101);
        assertStatus(2, 20240102);
        assertStatus(3, 20240104);
        // 20240106 is four days before the fertile range opens on 20240110 (offset 9 from
        // 20240101), which is the daysOffset expected here.
        CycleCalculator.CycleDayInfo before = CycleCalculator.buildDayInfo(app, 28, 4, 20240106);
        assertEquals(8, before.status);
        assertEquals(4, before.daysOffset);
        assertTrue(before.hasRecord);
        // 20240107 has no row, so hasRecord is false.
        assertFalse(CycleCalculator.buildDayInfo(app, 28, 4, 20240107).hasRecord);
        // 20240110 and 20240119 are offsets 9 and 18, the two ends of the fertile range, and
        // 20240115 is offset 14, the ovulation day. 20240112 lies inside the range and 20240125
        // after it.
        assertStatus(4, 20240110);
        assertStatus(5, 20240112);
        assertStatus(7, 20240115);
        assertStatus(6, 20240119);
        assertStatus(9, 20240125);
        // the next cycle's predicted period, across the month end
        assertStatus(1, 20240129);
        assertStatus(2, 20240130);
        assertStatus(3, 20240201);
    }

    @Test
    public void dayStatusesBetweenTwoPeriodsCountBackFromTheNext() {
        // The two periods are 31 days apart, yet the offsets run backwards from 20240201:
        // ovulation falls 14 days before it on 20240118, and the fertile range runs from 20240113
        // to 20240122.
        savePeriod(app, 20240101, 20240104);
        savePeriod(app, 20240201, 20240205);
        assertStatus(2, 20240103);
        // 20240108 is five days before the fertile range opens on 20240113.
        CycleCalculator.CycleDayInfo before = CycleCalculator.buildDayInfo(app, 28, 4, 20240108);
        assertEquals(8, before.status);
        assertEquals(5, before.daysOffset);
        assertStatus(4, 20240113);
        assertStatus(5, 20240115);
        assertStatus(7, 20240118);
        assertStatus(6, 20240122);
        assertStatus(9, 20240125);
        // before the first period: counted back from it
        assertStatus(5, 20231220);
        // 20231201 lies before 20231204, where the 28-day cycle counted back from 20240101 would
        // start, so it gets 0.
        assertStatus(0, 20231201);
    }

    /**
     * Every status check uses a 28-day cycle and a 4-day period, and the day goes into the failure
     * message.
     */
    private void assertStatus(int status, long day) {
        assertEquals("status of " + day, status, CycleCalculator.buildDayInfo(app, 28, 4, day).status);
    }
}
