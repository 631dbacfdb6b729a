/*
 * Connects ReminderActivity's annotated fields to the views of its layout and clears them again.
 * The constructor looks up each required id in the source view and assigns the cast result, and
 * unbind nulls the same fields.
 */
package com.jalravia.periodcalendar.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalravia.periodcalendar.R;

public class ReminderActivity_ViewBinding<T extends ReminderActivity> implements Unbinder {
    protected T target;

    public ReminderActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has another type, and the
        // quoted field name goes into that error message.
        target.mTopToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mTopToolBar'", Toolbar.class);
        target.mStartSwitch = Utils.findRequiredViewAsType(source, R.id.period_start_switcher, "field 'mStartSwitch'", Switch.class);
        target.mEndSwitch = Utils.findRequiredViewAsType(source, R.id.period_end_switcher, "field 'mEndSwitch'", Switch.class);
        target.mOvulationSwitch = Utils.findRequiredViewAsType(source, R.id.ovulation_switcher, "field 'mOvulationSwitch'", Switch.class);
        target.mStartMsg = Utils.findRequiredViewAsType(source, R.id.period_start_msg, "field 'mStartMsg'", TextView.class);
        target.mEndMsg = Utils.findRequiredViewAsType(source, R.id.period_end_msg, "field 'mEndMsg'", TextView.class);
        target.mOvulationMsg = Utils.findRequiredViewAsType(source, R.id.ovulation_msg, "field 'mOvulationMsg'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopToolBar = null;
        target.mStartSwitch = null;
        target.mEndSwitch = null;
        target.mOvulationSwitch = null;
        target.mStartMsg = null;
        target.mEndMsg = null;
        target.mOvulationMsg = null;
    }
}
