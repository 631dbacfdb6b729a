package com.jalravia.periodcalendar.model;

public final class ReservedFlag {
    public boolean enabled = false;

    public ReservedFlag(boolean z) {
        this.enabled = z;
    }
}
