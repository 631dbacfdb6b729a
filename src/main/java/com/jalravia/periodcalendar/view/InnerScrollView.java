/*
 * Makes an inner scroll area take the whole touch gesture from an outer ScrollView. The outer view
 * is registered with setParentScrollView; without it both handlers leave the parent alone and act
 * as a normal ScrollView.
 */
package com.jalravia.periodcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView inside another one: while touched it keeps the outer one from taking the gesture,
 * so its own text scrolls.
 */
public class InnerScrollView extends ScrollView {
    private ScrollView parentScrollView;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On finger down the parent is told not to intercept, so a vertical drag scrolls this view
        // instead of the outer page.
        if (parentScrollView != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            parentScrollView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Once the gesture ends or is cancelled the parent may intercept again; otherwise the
        // outer page could not scroll afterwards.
        if (parentScrollView != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            parentScrollView.requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(ev);
    }
}
