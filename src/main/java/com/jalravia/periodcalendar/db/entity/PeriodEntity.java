/*
 * One stored period row with public Long fields that may be null. The manager's queries order and
 * compare on startTime and endTime, and savePeriod can stamp updateTime.
 */
package com.jalravia.periodcalendar.db.entity;

public class PeriodEntity {
    public Long endTime;
    public Long id;
    public String note;
    public Long startTime;
    public Long updateTime;

    public PeriodEntity(Long id, Long startTime, Long endTime, String note, Long updateTime) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.note = note;
        this.updateTime = updateTime;
    }

    public PeriodEntity() {
    }
}
