package com.jalravia.periodcalendar.event;

/**
 * Posted on the default EventBus when the settings screen is left after the app's language was
 * changed; the main screen recreates itself on it.
 */
public class LocaleChangedEvent {
}
