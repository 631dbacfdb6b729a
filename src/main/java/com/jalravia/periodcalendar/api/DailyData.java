package com.jalravia.periodcalendar.api;

/** A batch of daily records: entry.name their JSON array, entry.value the next marker ("" at the end). */
public class DailyData extends PeriodData {
}
