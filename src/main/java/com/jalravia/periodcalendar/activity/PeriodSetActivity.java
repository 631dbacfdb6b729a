/*
 * Shows the stored period and cycle lengths, lets the user change each one through a number-picker
 * dialog, and toggles intelligent prediction. Each change is written to PrefsHelper first and then
 * announced as a CycleChangedEvent on the default EventBus, so subscribers read the new values.
 * Length changes post the event at once with true; switch changes post it with false after a
 * one-second pause. refreshLengthTexts re-reads preferences, so the labels show what was stored.
 */
package com.jalravia.periodcalendar.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.analytics.UserBehaviorTracker;
import com.jalravia.periodcalendar.model.CycleChangedEvent;
import com.jalravia.periodcalendar.util.DateFormatter;
import com.jalravia.periodcalendar.util.PrefsHelper;

import de.greenrobot.event.EventBus;

public class PeriodSetActivity extends BaseActivity {
    @BindView(R.id.period_length_text)
    TextView mPeriodLengthTv;

    @BindView(R.id.cycle_length_text)
    TextView mCycleLengthTv;

    @BindView(R.id.intelligent_predict_switcher)
    Switch mPredictSwitch;

    @BindView(R.id.toolbar)
    Toolbar mTopToolBar;

    /**
     * Stored so the button listeners can dismiss the dialog; their DialogInterface parameter is
     * also named dialog, hence the explicit PeriodSetActivity.this.dialog.
     */
    private AlertDialog dialog;

    @OnCheckedChanged(R.id.intelligent_predict_switcher)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is written on every toggle. Each toggle also cancels the pending refresh
        // and schedules a new one 1000 ms later, so rapid toggling posts one event, one second
        // after the last change.
        PrefsHelper.putBoolean(this, "ENABLE_INTELLIGENT_PREDICTION",
                isChecked);
        mPredictSwitch.removeCallbacks(refreshTask);
        mPredictSwitch.postDelayed(refreshTask, 1000);
        UserBehaviorTracker.recordSequence(PeriodSetActivity.this,
                "periodset_page", "smart(" + isChecked + ")");
    }

    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new CycleChangedEvent(false));
        }
    };

    @OnClick(R.id.period_length_item)
    public void changePeriodLength() {
        showNumberPickerDialog("period");
    }

    @OnClick(R.id.cycle_length_item)
    public void changeCycleLength() {
        showNumberPickerDialog("cycle");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_period);
        ButterKnife.bind(this);

        setSupportActionBar(mTopToolBar);
        mTopToolBar.setNavigationIcon(R.drawable.ic_black_back);
        setTitle(getString(R.string.period));

        refreshLengthTexts();
        // If the stored value (default true) differs from the switch's current state, setChecked
        // fires onCheckedChanged. That writes the same value back and schedules a refresh event.
        mPredictSwitch.setChecked(PrefsHelper.getBoolean(this,
                "ENABLE_INTELLIGENT_PREDICTION", true));
    }

    private void refreshLengthTexts() {
        // The defaults 4 and 28 match the ones NewUserActivity uses when the user skips a step.
        int periodLength = PrefsHelper.getInt(this, "PERIOD_LENGTH", 4);
        int cycleLength = PrefsHelper.getInt(this, "CYCLE_LENGTH", 28);

        mPeriodLengthTv.setText(getString(R.string.num_days,
                String.valueOf(periodLength)));
        mCycleLengthTv.setText(getString(R.string.num_days,
                String.valueOf(cycleLength)));
    }

    /**
     * A type of "period" edits the period length; any other string edits the cycle length. The
     * ranges are 2 to 14 and 15 to 90 days, as in onboarding, and the picker starts at the stored
     * value.
     */
    private void showNumberPickerDialog(final String type) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.dialog_single_number_picker, null);
        final NumberPicker picker = ButterKnife.findById(view, R.id.number_picker);

        DateFormatter.setDividerColor(picker, getResources().getColor(R.color.theme_color_accent));
        if (type.equals("period")) {
            picker.setMinValue(2);
            picker.setMaxValue(14);
            picker.setValue(PrefsHelper.getInt(this, "PERIOD_LENGTH", 4));
        } else {
            picker.setMinValue(15);
            picker.setMaxValue(90);
            picker.setValue(PrefsHelper.getInt(this, "CYCLE_LENGTH", 28));
        }

        dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The preference is written before the event is posted and the
                                // labels are refreshed, so subscribers and labels both see the new
                                // value.
                                int value = picker.getValue();
                                if (type.equals("period")) {
                                    PrefsHelper.putInt(
                                            PeriodSetActivity.this,
                                            "PERIOD_LENGTH", value);
                                } else {
                                    PrefsHelper.putInt(
                                            PeriodSetActivity.this,
                                            "CYCLE_LENGTH", value);
                                }

                                EventBus.getDefault().post(new CycleChangedEvent(true));

                                refreshLengthTexts();
                                PeriodSetActivity.this.dialog.dismiss();
                                UserBehaviorTracker
                                        .recordSequence(
                                                PeriodSetActivity.this,
                                                "periodset_page",
                                                type.equals("period") ? "period_length("
                                                        + value + ")"
                                                        : "cycle_length("
                                                        + value + ")");
                            }
                        }).setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                PeriodSetActivity.this.dialog.dismiss();
                            }
                        }).create();

        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu and returning true leaves the toolbar with no option items; only the
        // home arrow handled above remains.
        menu.clear();
        return true;
    }
}
