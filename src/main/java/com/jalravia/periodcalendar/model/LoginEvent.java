package com.jalravia.periodcalendar.model;

/**
 * Posted on the default EventBus when the user has signed in on the backup screen; the main screen
 * refreshes its user view on it.
 */
public final class LoginEvent {
}
