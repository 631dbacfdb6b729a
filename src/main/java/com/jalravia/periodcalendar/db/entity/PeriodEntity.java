package com.jalravia.periodcalendar.db.entity;

public class PeriodEntity {
    public Long endTime;
    public Long id;
    public String note;
    public Long startTime;
    public Long updateTime;

    public PeriodEntity(Long l, Long l2, Long l3, String str, Long l4) {
        this.id = l;
        this.startTime = l2;
        this.endTime = l3;
        this.note = str;
        this.updateTime = l4;
    }

    public PeriodEntity() {
    }
}
