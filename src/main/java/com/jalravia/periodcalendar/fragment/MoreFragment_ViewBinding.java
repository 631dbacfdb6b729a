/*
 * Connects MoreFragment to its layout. The constructor looks up the four header views by id and
 * stores them in the fragment's fields, then attaches click listeners that call the fragment's
 * five row handlers. It keeps its own references to the clickable views, so unbind can remove the
 * listeners and clear both sides, after which the binding cannot be used again.
 */
package com.jalravia.periodcalendar.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalravia.periodcalendar.R;

public class MoreFragment_ViewBinding<T extends MoreFragment> implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as cleared.
     */
    protected T target;

    private View loginItemView;
    private View periodItemView;
    private View reminderItemView;
    private View backupItemView;
    private View settingItemView;

    /**
     * Each lookup fails with its quoted description when the id is missing from source, or, for
     * the typed lookups, when the view has another class, so the layout must contain all nine ids.
     */
    public MoreFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.userHeader = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'userHeader'", ImageView.class);
        target.loginLayout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'loginLayout'", LinearLayout.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.login_item, "method 'login'");
        loginItemView = view;
        // The debouncing listener drops a further click that arrives before the current one is
        // handled, so a double tap runs login once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.login();
            }
        });
        view = Utils.findRequiredView(source, R.id.period_item, "method 'goPeriodSet'");
        periodItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goPeriodSet();
            }
        });
        view = Utils.findRequiredView(source, R.id.reminder_item, "method 'goReminderSet'");
        reminderItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goReminderSet();
            }
        });
        view = Utils.findRequiredView(source, R.id.backup_item, "method 'backupRestore'");
        backupItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.backupRestore();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_item, "method 'goSetting'");
        settingItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goSetting();
            }
        });
    }


    @Override
    public void unbind() {
        // Clearing target first makes a second call throw instead of clearing the fields twice.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userHeader = null;
        target.loginLayout = null;
        target.userName = null;
        target.title = null;

        // Removing the listeners stops the views from holding the fragment through the anonymous
        // listener classes.
        loginItemView.setOnClickListener(null);
        loginItemView = null;
        periodItemView.setOnClickListener(null);
        periodItemView = null;
        reminderItemView.setOnClickListener(null);
        reminderItemView = null;
        backupItemView.setOnClickListener(null);
        backupItemView = null;
        settingItemView.setOnClickListener(null);
        settingItemView = null;

    }
}
