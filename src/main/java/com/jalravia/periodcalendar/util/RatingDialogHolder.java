package com.jalravia.periodcalendar.util;

import com.jalravia.periodcalendar.view.CommonDialog;

/**
 * Holds the rating dialog that SettingsActivity.rateus shows; its listeners
 * (RatingDialogHolder$1..$6) close it through this field.
 */
public final class RatingDialogHolder {
    public static CommonDialog currentDialog;
}
