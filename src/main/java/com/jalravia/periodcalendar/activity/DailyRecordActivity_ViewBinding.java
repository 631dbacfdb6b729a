/*
 * Fills the activity's view fields from the inflated layout when built, and clears them again in
 * unbind. Each field is looked up by resource id; a lookup fails if the view is missing or, for
 * typed lookups, of another class. unbind sets every field to null and then drops the target, so
 * calling it again throws.
 */
package com.jalravia.periodcalendar.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.view.GroupRecordRecycleView;
import com.jalravia.periodcalendar.view.MultiRecordRecycleView;
import com.jalravia.periodcalendar.view.SingleRecordRecycleView;
import com.jalravia.periodcalendar.view.WeekCalendar.WeekCalendar;

public class DailyRecordActivity_ViewBinding<T extends DailyRecordActivity> implements Unbinder {
    /**
     * Activity whose fields are bound; null after unbind.
     */
    protected T target;

    /**
     * Binds every field during construction, so the views are ready once this returns.
     */
    public DailyRecordActivity_ViewBinding(T target, View view) {
        this.target = target;
        // The string names the field in the failure message when the view is absent or the wrong
        // type.
        target.mPeriodStartSwitch = Utils.findRequiredViewAsType(view, R.id.period_start_switcher, "field 'mPeriodStartSwitch'", Switch.class);
        target.mPeriodEndSwitch = Utils.findRequiredViewAsType(view, R.id.period_end_switcher, "field 'mPeriodEndSwitch'", Switch.class);
        target.mTopToolBar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mTopToolBar'", Toolbar.class);
        target.mPeriodStartItem = Utils.findRequiredViewAsType(view, R.id.period_start_item, "field 'mPeriodStartItem'", RelativeLayout.class);
        target.mPeriodEndItem = Utils.findRequiredViewAsType(view, R.id.period_end_item, "field 'mPeriodEndItem'", RelativeLayout.class);
        target.mBleedRecyclerView = Utils.findRequiredViewAsType(view, R.id.bleed_recycle, "field 'mBleedRecyclerView'", SingleRecordRecycleView.class);
        target.mIntercourseRecyclerView = Utils.findRequiredViewAsType(view, R.id.intercourse_recycle, "field 'mIntercourseRecyclerView'", GroupRecordRecycleView.class);
        target.mEmotionsRecyclerView = Utils.findRequiredViewAsType(view, R.id.emotion_recycle, "field 'mEmotionsRecyclerView'", SingleRecordRecycleView.class);
        target.mSymptomsRecycle = Utils.findRequiredViewAsType(view, R.id.symptoms_recycle, "field 'mSymptomsRecycle'", MultiRecordRecycleView.class);
        target.mWeekCal = Utils.findRequiredViewAsType(view, R.id.weekCalendar, "field 'mWeekCal'", WeekCalendar.class);
        // Untyped lookups are used for fields declared as plain View.
        target.mPeriodLayout = Utils.findRequiredView(view, R.id.period_layout, "field 'mPeriodLayout'");
        target.mScrollView = Utils.findRequiredViewAsType(view, R.id.scroll, "field 'mScrollView'", ObservableScrollView.class);
        target.empty1 = Utils.findRequiredView(view, R.id.empty1, "field 'empty1'");
        target.empty2 = Utils.findRequiredView(view, R.id.empty2, "field 'empty2'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind is rejected, since the fields were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPeriodStartSwitch = null;
        target.mPeriodEndSwitch = null;
        target.mTopToolBar = null;
        target.mPeriodStartItem = null;
        target.mPeriodEndItem = null;
        target.mBleedRecyclerView = null;
        target.mIntercourseRecyclerView = null;
        target.mEmotionsRecyclerView = null;
        target.mSymptomsRecycle = null;
        target.mWeekCal = null;
        target.mPeriodLayout = null;
        target.mScrollView = null;
        target.empty1 = null;
        target.empty2 = null;

        // Dropping the target here is what makes a later unbind throw.
        this.target = null;
    }
}
