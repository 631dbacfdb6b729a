/*
 * Connects NewUserActivity's annotated fields to views in the inflated layout and routes taps on
 * the back view to onBackBtnClick. The constructor looks up each view by id and fails at once if a
 * required view is missing or of the wrong type. unbind reverses every assignment, detaches the
 * click listener and may be called only once.
 */
package com.jalravia.periodcalendar.activity;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalravia.periodcalendar.R;

public class NewUserActivity_ViewBinding<T extends NewUserActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listener set in the constructor.
     */
    private View backView;

    public NewUserActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.settingTip = Utils.findRequiredViewAsType(source, R.id.setting_tip, "field 'settingTip'", TextView.class);
        target.settingTitle = Utils.findRequiredViewAsType(source, R.id.setting_title, "field 'settingTitle'", TextView.class);
        target.numberPicker = Utils.findRequiredViewAsType(source, R.id.number_picker, "field 'numberPicker'", NumberPicker.class);
        target.applyBtn = Utils.findRequiredViewAsType(source, R.id.btn_apply, "field 'applyBtn'", TextView.class);
        target.notKnownBtn = Utils.findRequiredViewAsType(source, R.id.not_known, "field 'notKnownBtn'", TextView.class);
        target.step1 = Utils.findRequiredView(source, R.id.step1, "field 'step1'");
        target.step2 = Utils.findRequiredView(source, R.id.step2, "field 'step2'");
        target.step3 = Utils.findRequiredView(source, R.id.step3, "field 'step3'");
        view = Utils.findRequiredView(source, R.id.back, "method 'onBackBtnClick'");
        backView = view;
        // The debouncing listener drops a tap that arrives right after another, so one quick
        // double tap cannot step back twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.settingTip = null;
        target.settingTitle = null;
        target.numberPicker = null;
        target.applyBtn = null;
        target.notKnownBtn = null;
        target.step1 = null;
        target.step2 = null;
        target.step3 = null;

        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
