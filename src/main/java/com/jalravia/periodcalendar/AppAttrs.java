package com.jalravia.periodcalendar;

/**
 * Attribute sets the app's custom views read with obtainStyledAttributes: each array lists R.attr
 * ids in the index order the view reads, which is also their ascending id order (res/values/attrs.xml
 * declares them in this order).
 */
public final class AppAttrs {

    public static final class Styleable {
        public static final int[] CircularView = {
                R.attr.cv_reserved0, R.attr.cv_reserved1, R.attr.cv_reserved2,
                R.attr.cv_color, R.attr.cv_markerDrawable, R.attr.cv_markerStartingPoint,
                R.attr.cv_reserved6, R.attr.cv_reserved7, R.attr.cv_reserved8,
                R.attr.cv_drawShadow, R.attr.cv_totalSteps, R.attr.cv_stepPointCount
        };
    }
}
