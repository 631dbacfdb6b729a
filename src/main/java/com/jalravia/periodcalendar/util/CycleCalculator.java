/*
 * Turns stored periods and settings into per-day cycle data. predictCycleLength averages past
 * cycle gaps or falls back to the saved length. buildDayInfo classifies one date using the period
 * starting on or before it and the next period after it. When no later period is recorded, the
 * latest one is projected forward every cycleLength days.
 */
package com.jalravia.periodcalendar.util;

import android.content.Context;

import com.codbking.calendar.util.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

import com.jalravia.periodcalendar.db.PeriodDataManager;
import com.jalravia.periodcalendar.db.entity.PeriodEntity;

public final class CycleCalculator {

    public static final class CycleDayInfo {
        public int cycleDay;
        public int day;
        public long date;
        public int daysOffset;
        public boolean hasRecord;
        public int periodNumber;
        public int status;
        /**
         * Only the no-argument constructor sets valid; the full constructor leaves it false.
         */
        public boolean valid;

        public CycleDayInfo(int day, int cycleDay, int periodNumber, int status, int daysOffset, boolean hasRecord, long date) {
            this.day = day;
            this.cycleDay = cycleDay;
            this.periodNumber = periodNumber;
            this.status = status;
            this.daysOffset = daysOffset;
            this.hasRecord = hasRecord;
            this.date = date;
        }

        public CycleDayInfo() {
            this.valid = true;
        }
    }

    public static int predictCycleLength(Context context) {
        int index = 1;
        int cycleLength;
        if (!PrefsHelper.getBoolean(context, "ENABLE_INTELLIGENT_PREDICTION", true)) {
            cycleLength = PrefsHelper.getInt(context, "CYCLE_LENGTH", 28);
        } else {
            List<PeriodEntity> periods = PeriodDataManager.getInstance(context).getAllPeriods();
            List<Integer> intervals = new ArrayList<>();
            if (periods != null && periods.size() > 3) {
                long previousStart = periods.get(0).startTime;
                while (index < periods.size()) {
                    long currentStart = periods.get(index).startTime;
                    // only plausible cycle lengths count
                    if (CalendarUtils.daysBetween(currentStart, previousStart) >= 21L && CalendarUtils.daysBetween(currentStart, previousStart) <= 36L) {
                        intervals.add((int) CalendarUtils.daysBetween(currentStart, previousStart));
                    }
                    index++;
                    // previousStart advances even past a rejected gap, so an out-of-range gap is
                    // dropped rather than bridged.
                    previousStart = currentStart;
                }
                if (intervals.size() >= 3) {
                    long total = 0L;
                    for (int i = 0; i < intervals.size(); i++) {
                        total += intervals.get(i);
                    }
                    // Integer division truncates the mean: gaps 28, 29, 30 and 29 give 116 / 4 =
                    // 29, and gaps 28, 29 and 29 give 86 / 3 = 28.
                    return (int) (total / intervals.size());
                }
            }
            cycleLength = PrefsHelper.getInt(context, "CYCLE_LENGTH", 28);
        }
        return cycleLength;
    }

    /*
     * Status codes: 0 none, 1/2/3 first/middle/last period day, 4/5/6 first/inner/last
     * fertile day, 7 ovulation day, 8 before and 9 after the fertile window.
     */
    public static CycleDayInfo buildDayInfo(Context context, int cycleLength, int periodLength, long date) {
        int day = CalendarUtils.getDay(date);
        int dayOfMonth = (int) (date % 100L);
        int status = 0;
        boolean hasRecord;
        if (PeriodDataManager.getInstance(context).findDailyRecord(date) != null) {
            hasRecord = true;
        } else {
            hasRecord = false;
        }
        PeriodEntity latestPeriod = PeriodDataManager.getInstance(context).findLatestPeriodBefore(date);
        long nextPeriodStart = PeriodDataManager.getInstance(context).getPeriodId(date);
        CycleDayInfo cycleDayInfo;
        if (latestPeriod == null) {
            // With no earlier period, the status counts down to the next start: 19 days before
            // opens the fertile window, 14 is ovulation, 10 closes the window, and 9 or fewer is
            // after it. For example, daysLeft 12 gives status 5.
            int daysLeft = (int) CalendarUtils.daysBetween(nextPeriodStart, date);
            if (daysLeft > 19) {
                status = 0;
            } else if (daysLeft > 9 && daysLeft <= 19) {
                status = daysLeft == 19 ? 4 : daysLeft == 14 ? 7 : daysLeft == 10 ? 6 : 5;
            } else if (daysLeft <= 9) {
                status = 9;
            }
            // The positional arguments put dayOfMonth in the cycleDay field, -1 in periodNumber
            // and 0 in date.
            cycleDayInfo = new CycleDayInfo(day, dayOfMonth, -1, status, daysLeft, hasRecord, 0L);
        } else {
            int cycleDay;
            int daysLeft;
            int dayStatus;
            if (1L + nextPeriodStart == 0L) {
                // no later period recorded: predict from the last one
                long endTime = latestPeriod.endTime;
                long startTime = latestPeriod.startTime;
                long daysSinceStart = CalendarUtils.daysBetween(date, startTime);
                // cycleLength must be positive, since zero throws ArithmeticException here. With
                // cycleLength 28, a date 30 days after the start gives dayInCycle 2, cycleDay 3
                // and daysLeft 26.
                int dayInCycle = (int) (daysSinceStart % cycleLength);
                cycleDay = dayInCycle + 1;
                daysLeft = cycleLength - dayInCycle;
                if (date <= endTime) {
                    dayStatus = date == startTime ? 1 : date == endTime ? 3 : 2;
                } else {
                    // Ovulation sits 14 days before the predicted next start, and the fertile
                    // window runs from 5 days before it to 4 days after it. For cycleLength 28
                    // that gives days 9 to 18, with ovulation on day 14.
                    int ovulationDay = cycleLength - 14;
                    int fertileStart = ovulationDay - 5;
                    int fertileEnd = ovulationDay + 4;
                    // Projected period days are the first periodLength days of each later cycle.
                    // With periodLength 5 and cycleLength 28, daysSinceStart 28 gives status 1.
                    if (dayInCycle < periodLength && daysSinceStart > periodLength) {
                        dayStatus = dayInCycle == 0 ? 1 : dayInCycle == periodLength - 1 ? 3 : 2;
                    } else if (dayInCycle >= fertileStart && dayInCycle <= fertileEnd) {
                        dayStatus = dayInCycle == fertileStart ? 4 : dayInCycle == ovulationDay ? 7 : dayInCycle == fertileEnd ? 6 : 5;
                    } else if (dayInCycle > fertileEnd) {
                        dayStatus = 9;
                    } else {
                        dayStatus = 8;
                        // Before the fertile window, daysLeft is re-based to count the days until
                        // it opens: dayInCycle 6 with fertileStart 9 gives 3.
                        daysLeft = fertileStart - dayInCycle;
                    }
                }
            } else {
                cycleDay = (int) (CalendarUtils.daysBetween(date, latestPeriod.startTime) + 1L);
                daysLeft = (int) CalendarUtils.daysBetween(nextPeriodStart, date);
                long endTime = latestPeriod.endTime;
                long startTime = latestPeriod.startTime;
                CalendarUtils.daysBetween(date, endTime);
                // ovulationOffset is the number of days from the latest period's end to 14 days
                // before the next start. At 5 or less, shift moves the fertile-start mark earlier:
                // an offset of 3 gives shift 3, so status 4 falls on daysLeft 16 instead of 19.
                int ovulationOffset = (int) CalendarUtils.daysBetween(CalendarUtils.addDays(nextPeriodStart, -14), endTime);
                int shift = 0;
                if (ovulationOffset <= 5) {
                    shift = 5 - ovulationOffset + 1;
                }
                if (date <= endTime) {
                    dayStatus = date == startTime ? 1 : date == endTime ? 3 : 2;
                } else if (daysLeft > 9 && daysLeft <= 19) {
                    dayStatus = daysLeft == 19 - shift ? 4 : daysLeft == 14 ? 7 : daysLeft == 10 ? 6 : 5;
                } else if (daysLeft <= 9) {
                    dayStatus = 9;
                } else {
                    dayStatus = 8;
                    // Re-bases daysLeft to the days until the fertile window opens: 25 days before
                    // the next start gives 6.
                    daysLeft -= 19;
                }
            }
            cycleDayInfo = new CycleDayInfo(day, dayOfMonth, cycleDay, dayStatus, daysLeft, hasRecord, 0L);
        }
        return cycleDayInfo;
    }
}
