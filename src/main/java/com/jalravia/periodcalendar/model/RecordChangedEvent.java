package com.jalravia.periodcalendar.model;

/**
 * Posted when the daily record screen closes after a change to the day's notes, so the screens
 * that show them reload.
 */
public final class RecordChangedEvent {
}
