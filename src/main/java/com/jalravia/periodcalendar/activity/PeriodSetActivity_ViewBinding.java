/*
 * Binds PeriodSetActivity's toolbar, two length labels and prediction switch, and connects three
 * inputs to handlers. The switch's checked changes go to onCheckedChanged, and taps on the period
 * and cycle rows go to changePeriodLength and changeCycleLength. Each view that gets a listener is
 * also kept in a field so unbind can remove it. unbind nulls the activity's fields, the three
 * listeners and the target, and it throws if called twice.
 */
package com.jalravia.periodcalendar.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalravia.periodcalendar.R;

public class PeriodSetActivity_ViewBinding<T extends PeriodSetActivity> implements Unbinder {
    protected T target;

    private View periodLengthItemView;
    private View cycleLengthItemView;
    private View predictSwitchView;

    public PeriodSetActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTopToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mTopToolBar'", Toolbar.class);
        target.mPeriodLengthTv = Utils.findRequiredViewAsType(source, R.id.period_length_text, "field 'mPeriodLengthTv'", TextView.class);
        target.mCycleLengthTv = Utils.findRequiredViewAsType(source, R.id.cycle_length_text, "field 'mCycleLengthTv'", TextView.class);
        // The switch is looked up once and used both as the mPredictSwitch field, after a checked
        // cast to Switch, and as the source of checked-change events.
        view = Utils.findRequiredView(source, R.id.intelligent_predict_switcher, "field 'mPredictSwitch' and method 'onCheckedChanged'");
        target.mPredictSwitch = Utils.castView(view, R.id.intelligent_predict_switcher, "field 'mPredictSwitch'", Switch.class);
        predictSwitchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Passes the button and its new state on for every change, including
                        // changes made by setChecked in code, not just user taps.
                        target.onCheckedChanged(buttonView, isChecked);
                    }
                });
        view = Utils.findRequiredView(source, R.id.period_length_item, "method 'changePeriodLength'");
        periodLengthItemView = view;
        // Debouncing lets a quick double tap open only one picker dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changePeriodLength();
            }
        });
        view = Utils.findRequiredView(source, R.id.cycle_length_item, "method 'changeCycleLength'");
        cycleLengthItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeCycleLength();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws because target was set to null at the end of the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The fields are nulled before the listeners are detached; afterwards the activity holds
        // no view references from this binding.
        target.mTopToolBar = null;
        target.mPeriodLengthTv = null;
        target.mCycleLengthTv = null;
        target.mPredictSwitch = null;

        ((CompoundButton) predictSwitchView).setOnCheckedChangeListener(null);
        predictSwitchView = null;
        periodLengthItemView.setOnClickListener(null);
        periodLengthItemView = null;
        cycleLengthItemView.setOnClickListener(null);
        cycleLengthItemView = null;

        this.target = null;
    }
}
