/*
 * Shows three pages in a pager that only the bottom bar moves: swiping is off, and selecting a tab
 * jumps the pager to the same position without animation. The fragments are made once in onCreate
 * and kept in fields, so the EventBus handlers can call them directly. Each handler first checks
 * getView(), because a page whose view is not built yet has nothing to refresh. The activity
 * registers on the default EventBus in onCreate, unregisters in onDestroy, and starts an update
 * check when it is created.
 */
package com.jalravia.periodcalendar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.fw.basemodules.view.AudiBlV;
import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.analytics.UserBehaviorTracker;
import com.jalravia.periodcalendar.event.LocaleChangedEvent;
import com.jalravia.periodcalendar.fragment.CalendarFragment;
import com.jalravia.periodcalendar.fragment.HomeFragment;
import com.jalravia.periodcalendar.fragment.MoreFragment;
import com.jalravia.periodcalendar.model.LoginEvent;
import com.jalravia.periodcalendar.model.RecordChangedEvent;
import com.jalravia.periodcalendar.model.CycleChangedEvent;
import com.jalravia.periodcalendar.util.UpdateChecker;
import com.jalravia.periodcalendar.view.CustomViewPager;
import com.roughike.bottombar.BottomBar;

import de.greenrobot.event.EventBus;

/**
 * The main screen: Home, Calendar and More pages under a bottom bar. It receives the events the
 * other screens post when data, sign-in or language change, and refreshes its pages.
 */
public class MainActivity extends BaseActivity {
    public BottomBar mBottomBar;
    public AudiBlV mLaunchAdView;
    CustomViewPager mViewPager;

    HomeFragment homeFragment;
    CalendarFragment calendarFragment;
    MoreFragment moreFragment;
    UpdateChecker updateChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: the pages are always the three made below, which the
        // event handlers refresh.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        mViewPager = (CustomViewPager) findViewById(R.id.view_pager);
        mBottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        mLaunchAdView = (AudiBlV) findViewById(R.id.launch_ad_view);

        homeFragment = new HomeFragment();
        calendarFragment = new CalendarFragment();
        moreFragment = new MoreFragment();
        final Fragment[] pages = {homeFragment, calendarFragment, moreFragment};
        mViewPager.setPagingEnabled(false);
        // A limit of pages.length - 1, here 2, keeps every other page built around the current
        // one, so all three stay in memory once made.
        mViewPager.setOffscreenPageLimit(pages.length - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instances kept in fields, so the event handlers act on the same
                // fragments the pager shows.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });

        mBottomBar.addTab(getString(R.string.home));
        mBottomBar.addTab(getString(R.string.calendar));
        mBottomBar.addTab(getString(R.string.more));
        mBottomBar.setOnTabSelectListener(new BottomBar.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                mViewPager.setCurrentItem(position, false);
            }
        });
        mBottomBar.selectTabAtPosition(0);

        // Opened from a reminder: which one.
        String notifyType = getIntent().getStringExtra("period_notify_type");
        // A normal launch has no such extra and records nothing; a reminder launch is recorded on
        // page "notification" with the type as the action.
        if (notifyType != null) {
            UserBehaviorTracker.recordSequence(this, "notification", notifyType);
        }

        // Registration comes after the fragments exist, because the handlers use them directly;
        // onDestroy unregisters so events stop reaching a finished activity.
        EventBus.getDefault().register(this);

        updateChecker = new UpdateChecker(this);
        // UpdateTask is an inner class of UpdateChecker, so it is created through the checker and
        // stored on it before execute().
        updateChecker.updateTask = updateChecker.new UpdateTask();
        updateChecker.updateTask.execute();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Lengths, prediction or periods changed. */
    public void onEvent(CycleChangedEvent flag) {
        // Cycle changes and record changes take the same refresh path.
        refreshCycleViews();
    }

    /** A daily record changed. */
    public void onEvent(RecordChangedEvent event) {
        refreshCycleViews();
    }

    public void onEvent(LoginEvent event) {
        if (moreFragment.getView() != null) {
            moreFragment.refreshUserView();
        }
    }

    public void onEvent(LocaleChangedEvent event) {
        // recreate() rebuilds the activity so the pages load their strings in the new language;
        // onCreate passes null, so no old fragments come back.
        recreate();
    }

    /**
     * Home reloads its days, and Calendar redraws with true and reloads its items; a page is
     * skipped while it has no view.
     */
    private void refreshCycleViews() {
        if (homeFragment.getView() != null) {
            homeFragment.reloadDays();
        }
        if (calendarFragment.getView() != null) {
            calendarFragment.refreshCalendarView(true);
            calendarFragment.refreshItems();
        }
    }
}
