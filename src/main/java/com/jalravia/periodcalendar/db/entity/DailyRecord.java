package com.jalravia.periodcalendar.db.entity;

/**
 * One day's notes, keyed by the day (yyyyMMdd). An empty record holds flag 0, bleedType -1, no
 * symptoms, intercourse type 0 / position -1 / special 0, emotion -1 and no note.
 */
public class DailyRecord {
    public Long date;
    public int flag;
    public Integer bleedType;
    /** JSON array of the chosen symptom positions, or "" for none. */
    public String symptoms;
    public int intercourseType;
    public int intercoursePosition;
    public int intercourseSpecial;
    public int emotion;
    public String note;
    public long updateTime;

    public DailyRecord(Long date, int flag, Integer bleedType, String symptoms, int intercourseType,
            int intercoursePosition, int intercourseSpecial, int emotion, String note, long updateTime) {
        this.date = date;
        this.flag = flag;
        this.bleedType = bleedType;
        this.symptoms = symptoms;
        this.intercourseType = intercourseType;
        this.intercoursePosition = intercoursePosition;
        this.intercourseSpecial = intercourseSpecial;
        this.emotion = emotion;
        this.note = note;
        this.updateTime = updateTime;
    }

    public DailyRecord() {
    }
}
