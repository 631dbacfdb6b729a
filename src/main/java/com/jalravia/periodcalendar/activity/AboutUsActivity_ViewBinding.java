/*
 * Connects AboutUsActivity's bound fields and its feedback click to views in the layout, in Butter
 * Knife's generated style. The constructor looks up and casts each view and hooks the click;
 * unbind reverses this and can run only once.
 */
package com.jalravia.periodcalendar.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalravia.periodcalendar.R;

public class AboutUsActivity_ViewBinding<T extends AboutUsActivity> implements Unbinder {
    protected T target;
    private View feedbackView;

    /**
     * Each required lookup throws if the id is absent or the view is of another type; the quoted
     * strings only feed that error message.
     */
    public AboutUsActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.mTopToolBar =    Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mTopToolBar'", Toolbar.class);
        target.mVersion =       Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
        View view =             Utils.findRequiredView(source, R.id.feedback, "field 'mFeedback' and method 'feedbackClick'");
        target.mFeedback =      Utils.castView(view, R.id.feedback, "field 'mFeedback'", TextView.class);
        // Kept so unbind can detach the listener from the same view.
        feedbackView =          view;
        // The debouncing listener drops further clicks until the next frame, so feedbackClick runs
        // once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.feedbackClick();
            }
        });
        target.mTermsAndPrivacy = Utils.findRequiredViewAsType(source, R.id.id_terms_privacy, "field 'mTermsAndPrivacy'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopToolBar = null;
        target.mVersion = null;
        target.mFeedback = null;
        target.mTermsAndPrivacy = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
    }
}
