/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalravia.periodcalendar.model;

public final class ReservedD {
}
