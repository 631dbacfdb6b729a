/*
 * Attaches SettingsActivity's toolbar field and four click handlers to views in its layout, and
 * detaches them on unbind. Each clickable row is kept in a field so unbind can remove its
 * listener. Every listener forwards a click to the matching activity method.
 */
package com.jalravia.periodcalendar.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalravia.periodcalendar.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
    protected T target;
    /**
     * These row views are kept only so unbind can remove their listeners.
     */
    private View rateUsView;
    private View feedbackView;
    private View aboutUsView;
    private View languageView;

    public SettingsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTopToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mTopToolBar'", Toolbar.class);
        rateUsView = Utils.findRequiredView(source, R.id.rate_us_item, "method 'rateus'");
        // DebouncingOnClickListener ignores a click that follows another too closely, so a double
        // tap calls rateus once.
        rateUsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.rateus();
            }
        });
        feedbackView = Utils.findRequiredView(source, R.id.feed_back_item, "method 'feedback'");
        feedbackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.feedback();
            }
        });
        aboutUsView = Utils.findRequiredView(source, R.id.about_us_item, "method 'aboutus'");
        aboutUsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.aboutus();
            }
        });
        languageView = Utils.findRequiredView(source, R.id.language_item, "method 'languageChoose'");
        languageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.languageChoose();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws. Each row's listener is cleared before its field is dropped.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopToolBar = null;
        rateUsView.setOnClickListener(null);
        rateUsView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        aboutUsView.setOnClickListener(null);
        aboutUsView = null;
        languageView.setOnClickListener(null);
        languageView = null;
    }
}
