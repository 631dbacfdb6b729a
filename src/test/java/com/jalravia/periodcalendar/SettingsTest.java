/*
 * Robolectric tests for the settings rows: the rating dialog, the feedback mail, the About screen
 * and the language choice. The test object subscribes to the shared EventBus in setUp and keeps
 * each LocaleChangedEvent, which the language test counts after leaving the settings screen. The
 * default Locale is saved before each test and restored afterwards, because choosing or loading a
 * language changes it. Screens open through start(), and clicks go through
 * MoreAndRemindersTest.click so the looper runs after each.
 */
package com.jalravia.periodcalendar;

import static com.jalravia.periodcalendar.MoreAndRemindersTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalravia.periodcalendar.activity.AboutUsActivity;
import com.jalravia.periodcalendar.activity.LanguageSettingsActivity;
import com.jalravia.periodcalendar.activity.SettingsActivity;
import com.jalravia.periodcalendar.base.BaseApplication;
import com.jalravia.periodcalendar.event.LocaleChangedEvent;
import com.jalravia.periodcalendar.util.RatingDialogHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rate us, feedback, about us and language (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Context app;
    private SharedPreferences prefs;
    /**
     * Each LocaleChangedEvent posted while the test is registered, in order.
     */
    private final List<LocaleChangedEvent> events = new ArrayList<>();
    /**
     * The default Locale when the test began; tearDown restores it.
     */
    private Locale locale;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        locale = Locale.getDefault();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unlike the other tests, this class registers unconditionally in setUp, so unregistering
        // here needs no check.
        EventBus.getDefault().unregister(this);
        Locale.setDefault(locale);
    }

    public void onEvent(LocaleChangedEvent event) {
        events.add(event);
    }

    @Test
    public void firstRatingShowsGuideOnceAndLowRatingSendsFeedback() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        click(settings.findViewById(R.id.rate_us_item));
        // The rating dialog is reached through this static holder, which has no view to look it up
        // from.
        Dialog dialog = RatingDialogHolder.currentDialog.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("Do you like Period Calendar? Please rate us!", text(dialog, R.id.rateus_msg));
        View guide = dialog.findViewById(R.id.rating_guide_layout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Showing the guide once sets this flag, which is what the next test presets to hide it.
        assertTrue(prefs.getBoolean("RATING_GUIDE", false));
        // Lets the delayed work posted when the dialog opens run before the touch is sent.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) is enough to hide the guide.
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, guide.getVisibility());

        View ok = dialog.findViewById(R.id.dialog_ok);
        // OK stays disabled until a rating is chosen.
        assertFalse(ok.isEnabled());
        ((RatingBar) dialog.findViewById(R.id.raingbar)).setRating(3);
        assertEquals("It's OK", text(dialog, R.id.level));
        assertTrue(ok.isEnabled());
        // A rating of 3 leads to the feedback mail, not the store page, and the dialog closes.
        ok.performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app.example", mail.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void topRatingOpensStorePageAndCancelCloses() {
        // With the guide flag already set, the dialog opens without the guide.
        prefs.edit().putBoolean("RATING_GUIDE", true).commit();
        SettingsActivity settings = start(SettingsActivity.class, null);
        click(settings.findViewById(R.id.rate_us_item));
        Dialog dialog = RatingDialogHolder.currentDialog.dialog;
        assertEquals(View.GONE, dialog.findViewById(R.id.rating_guide_layout).getVisibility());
        ((RatingBar) dialog.findViewById(R.id.raingbar)).setRating(5);
        assertEquals("Love it", text(dialog, R.id.level));
        dialog.findViewById(R.id.dialog_ok).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jalravia.periodcalendar", store.getDataString());
        assertFalse(dialog.isShowing());

        click(settings.findViewById(R.id.rate_us_item));
        dialog = RatingDialogHolder.currentDialog.dialog;
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        // The store intent was taken from the queue above, so a null here means cancel started
        // nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void feedbackRowMailsDeviceAndVersion() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        click(settings.findViewById(R.id.feed_back_item));
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app.example", mail.getDataString());
        // The subject joins the app version, device brand and model, Android release and version
        // code, read from Build so it matches any test device.
        assertEquals("Feedback: Period Calendar 1.0.7.4(" + Build.BRAND + " " + Build.MODEL + "_"
                + Build.VERSION.RELEASE + "_1.0.7.4_1074)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aboutUsShowsVersionPrivacyLinkAndFeedback() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        click(settings.findViewById(R.id.about_us_item));
        Intent open = shadowOf(settings).getNextStartedActivity();
        AboutUsActivity about = start(AboutUsActivity.class, open);
        assertEquals("Version 1.0.7.4", ((TextView) about.findViewById(R.id.version)).getText().toString());

        TextView terms = (TextView) about.findViewById(R.id.id_terms_privacy);
        assertEquals("Terms of service and Privacy policy", terms.getText().toString());
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Of the two spans, the second one opens the privacy page.
        links[1].onClick(terms);
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://www.app.example/privacy.html", privacy.getDataString());

        click(about.findViewById(R.id.feedback));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(about).getNextStartedActivity().getAction());
    }

    @Test
    public void languageChoiceComesBackToSettingsAndLeavingPostsLocaleChanged() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        click(settings.findViewById(R.id.language_item));
        LanguageSettingsActivity language = start(LanguageSettingsActivity.class,
                shadowOf(settings).getNextStartedActivity());
        ListView list = (ListView) language.findViewById(R.id.language_list);
        assertEquals(2, list.getCount());
        assertEquals("System default", list.getItemAtPosition(0));
        assertEquals("English", list.getItemAtPosition(1));
        // With no stored language the first row, the system default, is checked.
        assertEquals(0, list.getCheckedItemPosition());

        // Clicking position 1 stores its code, switches the app locale, finishes this screen and
        // reopens settings with a flag.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("en", prefs.getString("APP_LANGUAGE", null));
        assertEquals("en", app.getResources().getConfiguration().locale.toString());
        assertTrue(language.isFinishing());
        Intent back = shadowOf(language).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isLocaleChanged", false));

        // Leaving the settings opened plainly posts nothing; leaving the one opened after the
        // change posts the event.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(events.isEmpty());
        // Opened with the returned intent, so it carries isLocaleChanged; its back press posts one
        // event and finishes.
        SettingsActivity changed = start(SettingsActivity.class, back);
        changed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, events.size());
        assertTrue(changed.isFinishing());
    }

    @Test
    public void storedLanguageIsAppliedAtStart() {
        prefs.edit().putString("APP_LANGUAGE", "fr").commit();
        ((BaseApplication) app).onCreate();
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * Unlike the other test file's helper, the controller is not kept, so these screens are never
     * paused or destroyed by tearDown.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the raw text, without replacing the narrow space the other file's helper handles;
     * the texts read here are fixed strings with no times.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
