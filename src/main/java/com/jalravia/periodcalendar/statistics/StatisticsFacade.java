package com.jalravia.periodcalendar.statistics;

/**
 * Has no members. The upload thread is StatisticsFacade$1.
 */
public final class StatisticsFacade {
}
