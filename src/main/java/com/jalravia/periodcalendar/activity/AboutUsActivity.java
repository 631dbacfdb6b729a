/*
 * Shows the About screen: onCreate inflates the layout, binds the views and sets up the toolbar,
 * then fills in a fixed version label, a terms-and-privacy sentence whose two phrases open web
 * pages when tapped, and a feedback link. The bound fields are filled by the generated view
 * binding, so they are usable only after ButterKnife.bind. Toolbar home taps finish the activity;
 * other menu items fall through to BaseActivity.
 */
package com.jalravia.periodcalendar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.utils.AppUtils;
import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.util.VersionHelper;

public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mTopToolBar;
    @BindView(R.id.version)
    TextView mVersion;
    @BindView(R.id.feedback)
    TextView mFeedback;
    @BindView(R.id.id_terms_privacy)
    TextView mTermsAndPrivacy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Must follow setContentView, because binding looks up views in the inflated layout, and
        // the calls below use the bound toolbar and text views.
        ButterKnife.bind(this);
        setSupportActionBar(mTopToolBar);
        mTopToolBar.setNavigationIcon(R.drawable.ic_black_back);
        setTitle(getString(R.string.about));

        // The version text is a literal, not read from the package.
        mVersion.setText(getString(R.string.version) + " 1.0.7.4");
        setTermsAndPrivacy(mTermsAndPrivacy);
    }

    private void setTermsAndPrivacy(TextView termsTV) {
        try {
            final String terms = getString(R.string.terms);
            final String privacy = getString(R.string.privacy);
            // The formatted sentence embeds both phrases, and the spans go on the first occurrence
            // of each. If a phrase is missing from the translated sentence, indexOf gives -1,
            // setSpan throws, and the catch leaves the text view untouched.
            String termsAndPrivacy = getString(R.string.terms_and_privacy, terms, privacy);
            int idxTerms = termsAndPrivacy.indexOf(terms);
            int idxPrivacy = termsAndPrivacy.indexOf(privacy);

            SpannableString span = new SpannableString(termsAndPrivacy);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        final String url = "http://www.app.example/terms.html";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Without an app that can open the page, startActivity throws
                        // ActivityNotFoundException; it is swallowed, so the tap does nothing.
                        startActivity(intent);
                    } catch (Exception e) {
                        // ignore
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.black_999999));
                }
            }, idxTerms, idxTerms + terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        final String url = "http://www.app.example/privacy.html";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // ignore
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.black_999999));
                }
            }, idxPrivacy, idxPrivacy + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            termsTV.setText(span);
            // LinkMovementMethod is what routes taps to the ClickableSpans; the transparent
            // highlight hides the background flash on press.
            termsTV.setMovementMethod(LinkMovementMethod.getInstance());
            termsTV.setHighlightColor(Color.TRANSPARENT);
        } catch (Exception e) {
            // ignore
        }
    }

    @OnClick(R.id.feedback)
    public void feedbackClick() {
        String emailTitle = getString(R.string.feedback_email_subject, AppUtils.getAppName(this));
        // Appends device and build details to the subject. For example, brand google, model Pixel
        // and release 10 give "(google Pixel_10_", then the app version info and a closing
        // parenthesis.
        emailTitle += "(" + Build.BRAND + " " + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + VersionHelper.getVersionInfo(this) + ")";
        VersionHelper.sendFeedback(this, emailTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar navigation icon reports as android.R.id.home, so the back arrow closes
            // this screen directly instead of going through BaseActivity's back handling.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears any items added earlier and returns true, so the toolbar shows no menu entries.
        menu.clear();
        return true;
    }
}
