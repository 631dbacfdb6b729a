/*
 * Shared base for the app's screens. It applies an optional theme passed in the launching intent,
 * turns on the action bar up arrow, and sends a login stat once per process. Both the up arrow and
 * the back key go through onBackIntercepted, which pops fragments first and otherwise returns the
 * user to MainActivity or closes the screen.
 */
package com.jalravia.periodcalendar.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.fw.basemodules.animal.RecentTasksActivity;
import com.jalravia.periodcalendar.analytics.AnalyticsTracker;
import com.jalravia.periodcalendar.analytics.ReferrerSender;

public abstract class BaseActivity extends RecentTasksActivity {
    private int themeId;
    /**
     * Static, so it survives activity recreation and limits the login stat to one send per
     * process.
     */
    private static boolean loginStatSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean ok = false;
        Intent intent = getIntent();
        if (intent != null) {
            themeId = intent.getIntExtra("EXTRA_THEME_ID", 0);
            if (themeId > 0) {
                ok = true;
                // setTheme has to run before super.onCreate so the window and views are built with
                // this theme.
                setTheme(themeId);
            }
        }

        // DEFAULT THEME
        if (!ok) {
            themeId = 0;
            if (themeId > 0) {
                setTheme(themeId);
            }
        }

        super.onCreate(savedInstanceState);

        // initialize actionbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (!TextUtils.isEmpty(null)) {
                actionBar.setTitle(null);
            }
            actionBar.setDisplayShowCustomEnabled(false);
        }

        // Only the root activity of a task reports. The flag is set before the calls, so later
        // entries in the same process do not send again.
        if (isTaskRoot() && !loginStatSent) {
            loginStatSent = true;
            ReferrerSender.sendRequest(this, "stat/login", null, null);
            AnalyticsTracker.getInstance(this).trackLogin();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up and every other item all return true here, so the framework treats each menu
                // item as consumed.
                if (onBackIntercepted()) {
                    return true;
                }
                return true;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBackIntercepted()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onBackIntercepted() {
        FragmentManager supportFm = getSupportFragmentManager();

        // A fragment back-stack entry takes priority; popping it consumes the key.
        if (supportFm.getBackStackEntryCount() > 0) {
            supportFm.popBackStack();
            return true;
        }
        // When a screen other than MainActivity is the root of its task, MainActivity is started
        // with NEW_TASK and CLEAR_TASK, which clears this task and puts MainActivity at its root.
        if (!(this instanceof MainActivity) && isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // CLEAR_TASK needs API 11, so on older releases this activity is finished by hand.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && !(this instanceof MainActivity)) {
                finish();
            }
        } else {
            finish();
        }
        // Returning false lets onKeyDown pass the back key on to the default handling as well.
        return false;
    }
}
