/*
 * An event on which MainActivity refreshes its Home and Calendar pages.
 */
package com.jalravia.periodcalendar.model;

public final class CycleChangedEvent {
    public boolean enabled = false;

    public CycleChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
