/*
 * Walks a new user through three onboarding steps on one screen: period length, cycle length, then
 * the start date of the last period. currentStep (1 to 3) is the shared state. showStep swaps the
 * visible step panel and texts, then calls setupPicker to give the single NumberPicker that step's
 * range. The next button stores the picker value and advances, the not-known button stores a
 * default for steps 1 and 2, and every back path steps backwards through goBack. After step 3 the
 * lengths go to preferences, one period record is saved, and MainActivity starts after a short
 * delay.
 */
package com.jalravia.periodcalendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codbking.calendar.util.CalendarUtils;
import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.analytics.UserBehaviorTracker;
import com.jalravia.periodcalendar.db.PeriodDataManager;
import com.jalravia.periodcalendar.db.entity.PeriodEntity;
import com.jalravia.periodcalendar.util.DateFormatter;
import com.jalravia.periodcalendar.util.PrefsHelper;

import java.lang.reflect.Field;

public class NewUserActivity extends BaseActivity {
    @BindView(R.id.setting_tip)
    TextView settingTip;
    @BindView(R.id.setting_title)
    TextView settingTitle;
    @BindView(R.id.number_picker)
    NumberPicker numberPicker;
    @BindView(R.id.btn_apply)
    TextView applyBtn;
    @BindView(R.id.not_known)
    TextView notKnownBtn;

    @BindView(R.id.step1)
    View step1;
    @BindView(R.id.step2)
    View step2;
    @BindView(R.id.step3)
    View step3;

    /**
     * Selects the branch in showStep, setupPicker and both click listeners; back navigation can
     * drive it down to 0, which leaves the screen.
     */
    private int currentStep;
    /**
     * These start values are overwritten before use, because step 3 is reached only after steps 1
     * and 2 each stored a picked value or a default.
     */
    private int periodLength;
    private int cycleLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user);
        ButterKnife.bind(this);

        currentStep = 1;
        periodLength = 6;
        cycleLength = 28;

        DateFormatter.setDividerColor(numberPicker, getResources().getColor(R.color.list_item_divider_white_color));
        // Reflection fetches NumberPicker's private mInputText EditText and gives it an empty
        // filter array, so the picker's filters no longer restrict its text entry. If the field is
        // absent, NoSuchFieldException is caught and the picker keeps its own filters.
        try {
            Field input = NumberPicker.class.getDeclaredField("mInputText");
            input.setAccessible(true);
            EditText mInput = (EditText) input.get(numberPicker);
            mInput.setFilters(new InputFilter[]{});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        showStep();
        applyBtn.setOnClickListener(nextClickListener);
        notKnownBtn.setOnClickListener(unknownClickListener);
    }

    /**
     * Any currentStep other than 1 or 2 falls into the last branch and shows the date step. The
     * not-known button is hidden there because unknownClickListener has no step-3 case. Each call
     * resets the picker, so going back shows the default value again rather than the one picked
     * before.
     */
    private void showStep() {
        if (currentStep == 1) {
            notKnownBtn.setVisibility(View.VISIBLE);
            step1.setVisibility(View.VISIBLE);
            step2.setVisibility(View.GONE);
            step3.setVisibility(View.GONE);
            settingTitle.setText(R.string.pick_period_length);
            settingTip.setText(R.string.period_length_tip);
            setupPicker();
            applyBtn.setText(R.string.next);
        } else if (currentStep == 2) {
            notKnownBtn.setVisibility(View.VISIBLE);
            step1.setVisibility(View.GONE);
            step2.setVisibility(View.VISIBLE);
            step3.setVisibility(View.GONE);
            settingTitle.setText(R.string.pick_a_cycle_length);
            settingTip.setText(R.string.cycle_length_tip);
            setupPicker();
            applyBtn.setText(R.string.next);
        } else {
            notKnownBtn.setVisibility(View.GONE);
            step1.setVisibility(View.GONE);
            step2.setVisibility(View.GONE);
            step3.setVisibility(View.VISIBLE);
            settingTitle.setText(R.string.last_period);
            settingTip.setText(R.string.last_period_tip);
            setupPicker();
            applyBtn.setText(android.R.string.ok);
        }
    }

    private void setupPicker() {
        // Clearing the formatter first matters when going back from step 3; without it, steps 1
        // and 2 would still render their numbers as dates.
        numberPicker.setFormatter(null);
        if (currentStep == 1) {
            // Period length ranges from 2 to 14 days and starts at 4; wrapping lets the wheel loop
            // from 14 back to 2.
            numberPicker.setMaxValue(14);
            numberPicker.setMinValue(2);
            numberPicker.setValue(4);
            numberPicker.setWrapSelectorWheel(true);
        } else if (currentStep == 2) {
            // Cycle length ranges from 15 to 90 days and starts at 28.
            numberPicker.setMaxValue(90);
            numberPicker.setMinValue(15);
            numberPicker.setValue(28);
            numberPicker.setWrapSelectorWheel(true);
        } else {
            // Values 0 to 100 encode a day offset of value minus 100 from today, so 100 is today
            // and 90 is ten days ago. Starting at 100 with wrapping off means no date after today
            // can be picked, and the wheel stops 100 days back.
            numberPicker.setMaxValue(100);
            numberPicker.setMinValue(0);
            numberPicker.setValue(100);
            numberPicker.setWrapSelectorWheel(false);
            numberPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(final int value) {
                    // Example: value 97 formats addDays(today, -3), three days before today,
                    // through DateFormatter.formatDate; value 100 shows the today string instead.
                    return value == 100 ? getString(R.string.today) :
                            DateFormatter.formatDate(String.valueOf(CalendarUtils.addDays(CalendarUtils.today(), value - 100)));
                }
            });

            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                }
            });
        }
    }

    /**
     * In steps 1 and 2 the picker is read before showStep resets it, so getValue must stay ahead
     * of showStep.
     */
    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UserBehaviorTracker.recordSequence(NewUserActivity.this, "new_page(" + currentStep + ")", "next");
            if (currentStep == 1) {
                periodLength = numberPicker.getValue();
                currentStep++;
                showStep();

                UserBehaviorTracker.trackLoginClick(NewUserActivity.this, "1step");
            } else if (currentStep == 2) {
                cycleLength = numberPicker.getValue();
                currentStep++;
                showStep();

                UserBehaviorTracker.trackLoginClick(NewUserActivity.this, "2step");
            } else if (currentStep == 3) {
                // The button's listener is replaced with one that does nothing, so further taps
                // during the 200 ms delay cannot save another record.
                applyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                // Turns the picker value back into a signed day offset; for example, 95 becomes
                // -5.
                int pickerOffset = numberPicker.getValue();
                pickerOffset -= 100;

                PrefsHelper.putInt(NewUserActivity.this, "PERIOD_LENGTH", periodLength);
                PrefsHelper.putInt(NewUserActivity.this, "CYCLE_LENGTH", cycleLength);

                // The offset date is split into year, month and day and rebuilt with getDay, which
                // gives the start day value stored in the record.
                int[] ymd = CalendarUtils.toYearMonthDay(CalendarUtils.addDays(CalendarUtils.today(), pickerOffset));
                // Reads back the length written just above, so it equals periodLength; the default
                // 4 matters only if the key is absent.
                int savedPeriodLength = PrefsHelper.getInt(NewUserActivity.this, "PERIOD_LENGTH", 4);
                long startDate = CalendarUtils.getDay(ymd[0], ymd[1], ymd[2]);
                // The end day is inclusive: a 5-day period starting on day S ends on S + 4.
                long endDate = CalendarUtils.addDays(startDate, savedPeriodLength - 1);
                PeriodEntity period = new PeriodEntity(null, Long.valueOf(startDate),
                        Long.valueOf(endDate), "", Long.valueOf(System.currentTimeMillis()));
                PeriodDataManager.getInstance(NewUserActivity.this).savePeriod(period, true);

                // A record is recorded now, so CYCLE_LENGTH and PERIOD_LENGTH has initialized.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 200 ms later on the main thread, after the tracking calls below
                        // have already executed. finish removes this screen, so back from
                        // MainActivity does not return to onboarding.
                        startActivity(new Intent(NewUserActivity.this, MainActivity.class));
                        finish();
                    }
                }, 200);

                UserBehaviorTracker.trackLoginClick(NewUserActivity.this, "3step");
                UserBehaviorTracker.trackUserData(NewUserActivity.this, "period", String.valueOf(periodLength));
                UserBehaviorTracker.trackUserData(NewUserActivity.this, "cycle", String.valueOf(cycleLength));
            }
        }
    };

    /**
     * Only steps 1 and 2 have defaults, 4 days and 28 days, which match the pickers' starting
     * values. In step 3 the button is hidden, and a tap would only be logged.
     */
    View.OnClickListener unknownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UserBehaviorTracker.recordSequence(NewUserActivity.this, "new_page(" + currentStep + ")", "unknown");
            if (currentStep == 1) {
                periodLength = 4;
                currentStep++;
                showStep();

                UserBehaviorTracker.trackLoginClick(NewUserActivity.this, "unknown");
            } else if (currentStep == 2) {
                cycleLength = 28;
                currentStep++;
                showStep();

                UserBehaviorTracker.trackLoginClick(NewUserActivity.this, "unknown");
            }
        }
    };

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Decrements first, so from step 1 the value reaches 0 and the user is sent to GuideActivity;
     * otherwise the previous step is redrawn with fresh picker defaults.
     */
    private void goBack() {
        currentStep--;
        if (currentStep == 0) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }

        showStep();
    }

    @OnClick(R.id.back)
    public void onBackBtnClick() {
        goBack();
    }

    /**
     * The system back key, the toolbar back view and this hook all route through goBack, so they
     * move through the steps in the same way.
     */
    @Override
    public final boolean onBackIntercepted() {
        goBack();
        return true;
    }
}
