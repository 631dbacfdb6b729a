/*
 * Shows the settings list and handles its rows: a rating dialog, a feedback message with device
 * details, and the about and language screens. ButterKnife wires the rows to the @OnClick methods
 * through SettingsActivity_ViewBinding. A boolean extra read in onCreate decides whether leaving
 * the screen posts a LocaleChangedEvent on the default EventBus. That happens through
 * finishAndNotify, which both the hardware back key and the toolbar back arrow call.
 */
package com.jalravia.periodcalendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.utils.AppUtils;
import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.event.LocaleChangedEvent;
import com.jalravia.periodcalendar.util.VersionHelper;
import com.jalravia.periodcalendar.util.DialogUtils;
import com.jalravia.periodcalendar.util.PrefsHelper;
import com.jalravia.periodcalendar.util.RatingDialogHolder;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mTopToolBar;
    /**
     * Set from the "isLocaleChanged" extra, and stays false when the extra or the intent is
     * absent.
     */
    boolean localeChanged;

    @OnClick(R.id.rate_us_item)
    public void rateus() {
        if (this != null) {
            // Builds the dialog from dialog_rating with no parent, then hands each part's
            // behaviour to RatingDialogHolder listeners that receive the views they update.
            View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_rating, null);
            TextView levelText = (TextView) ButterKnife.findById(dialogView, R.id.level);
            TextView messageText = (TextView) ButterKnife.findById(dialogView, R.id.rateus_msg);
            TextView cancelButton = (TextView) ButterKnife.findById(dialogView, R.id.dialog_cancel);
            RatingBar ratingBar = (RatingBar) ButterKnife.findById(dialogView, R.id.raingbar);
            TextView okButton = (TextView) ButterKnife.findById(dialogView, R.id.dialog_ok);
            RelativeLayout guideLayout = (RelativeLayout) ButterKnife.findById(dialogView, R.id.rating_guide_layout);
            // Posted to the view's message queue, so GuideSizer runs later rather than during
            // inflation.
            dialogView.post(new RatingDialogHolder.GuideSizer(guideLayout, dialogView));
            messageText.setText(getString(R.string.rateus_dialog_msg, getString(R.string.app_name)));
            ratingBar.setOnRatingBarChangeListener(new RatingDialogHolder.RatingLevelListener(levelText, okButton, this));
            cancelButton.setOnClickListener(new RatingDialogHolder.CancelClickListener());
            okButton.setOnClickListener(new RatingDialogHolder.OkClickListener(ratingBar, this));
            (RatingDialogHolder.currentDialog = DialogUtils.showCustomDialog(this, dialogView)).dialog.setCancelable(true);
            // The gesture guide is only shown the first time the dialog opens.
            if (!PrefsHelper.getBoolean(dialogView.getContext(), "RATING_GUIDE", false)) {
                // The flag is written before the guide runs, so a dialog closed mid-animation
                // still won't show the guide again.
                PrefsHelper.putBoolean(dialogView.getContext(), "RATING_GUIDE", true);
                View guideView = ButterKnife.findById(dialogView, R.id.rating_guide_layout);
                ImageView gestureView = (ImageView) ButterKnife.findById(dialogView, R.id.gesture_tracking_view);
                ImageView fingerView = (ImageView) ButterKnife.findById(dialogView, R.id.finger);
                guideView.setVisibility(View.VISIBLE);
                // These are the gesture view's starting values: hidden, scaled to zero width and
                // not shifted. The false tag is state that the guide's touch listener can read.
                gestureView.setVisibility(View.INVISIBLE);
                gestureView.setScaleX(0.0F);
                gestureView.setTranslationX(0.0F);
                guideView.setTag(Boolean.valueOf(false));
                guideView.setOnTouchListener(new RatingDialogHolder.GuideTouchListener(guideView));
                // The guide animation starts 200 ms later, posted on the finger view.
                fingerView.postDelayed(new RatingDialogHolder.GuideAnimation(guideView, ratingBar, dialogView, gestureView, fingerView), 200L);
            }
        }
    }

    @OnClick(R.id.feed_back_item)
    public void feedback() {
        // The subject is feedback_email_subject filled with AppUtils.getSubjectInfo, followed by
        // "(BRAND MODEL_RELEASE_detail)", built from Build fields and AppUtils.getDetailInfo.
        VersionHelper.sendFeedback(this,
                getString(R.string.feedback_email_subject, AppUtils.getSubjectInfo(this))
                        + "(" + Build.BRAND + " " + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + AppUtils.getDetailInfo(this) + ")");
    }

    @OnClick(R.id.about_us_item)
    public void aboutus() {
        Intent intent = new Intent(this, AboutUsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.language_item)
    public void languageChoose() {
        Intent intent = new Intent(this, LanguageSettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        Intent activityIntent = getIntent();
        if (activityIntent != null) {
            localeChanged = activityIntent.getBooleanExtra("isLocaleChanged", false);
        }
        setSupportActionBar(mTopToolBar);
        mTopToolBar.setNavigationIcon(R.drawable.ic_black_back);
        setTitle(getString(R.string.setting));

    }

    /**
     * Posts the event before finishing, and only when the screen was opened with the
     * locale-changed extra set.
     */
    private void finishAndNotify() {
        if (localeChanged) {
            de.greenrobot.event.EventBus.getDefault().post(new LocaleChangedEvent());
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAndNotify();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar back arrow finishes and then goes through finishAndNotify, so the
                // locale event is posted on this path too.
                finish();
                finishAndNotify();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
