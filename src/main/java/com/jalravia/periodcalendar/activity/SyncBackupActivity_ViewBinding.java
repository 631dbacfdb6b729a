/*
 * Connects the activity's layout to its fields and click handlers in the way ButterKnife does. The
 * constructor finds each required view by id, assigns it to the matching field of the target
 * activity, and attaches debouncing click listeners that call fbLogin, cloudSync, localBackup or
 * restore. It keeps the clickable views so that unbind can detach their listeners. unbind then
 * clears every field and the target, so it can run only once.
 */
package com.jalravia.periodcalendar.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalravia.periodcalendar.R;

public class SyncBackupActivity_ViewBinding<T extends SyncBackupActivity> implements Unbinder {
    /**
     * Null after unbind; the null check there relies on this.
     */
    protected T target;
    /**
     * Kept only so that unbind can remove the listener from this view.
     */
    private View fbLoginButton;
    private View cloudSyncItem;
    private View localBackupItem;
    private View restoreItem;

    public SyncBackupActivity_ViewBinding(final T target, View view) {
        this.target = target;
        target.mTopToolBar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mTopToolBar'", Toolbar.class);
        target.mFbUserName = Utils.findRequiredViewAsType(view, R.id.facebook_name, "field 'mFbUserName'", TextView.class);
        // The login button is both a bound field and a click target, so it is found once as a
        // plain View and then cast to TextView.
        View loginButtonView = Utils.findRequiredView(view, R.id.login_fb_button, "field 'mFbLoginBtn' and method 'fbLogin'");
        target.mFbLoginBtn = Utils.castView(loginButtonView, R.id.login_fb_button,
                "field 'mFbLoginBtn'", TextView.class);
        fbLoginButton = loginButtonView;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession and
        // forwards a single call to the activity.
        fbLoginButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.fbLogin();
            }
        });
        target.mLastSyncTime = Utils.findRequiredViewAsType(view, R.id.last_sync_time, "field 'mLastSyncTime'", TextView.class);
        target.mLastBackupTime = Utils.findRequiredViewAsType(view, R.id.last_backup_time, "field 'mLastBackupTime'", TextView.class);
        // The login_item row has no field; it is looked up only to attach the cloudSync handler.
        cloudSyncItem = Utils.findRequiredView(view, R.id.login_item, "method 'cloudSync'");
        cloudSyncItem.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.cloudSync();
            }
        });
        localBackupItem = Utils.findRequiredView(view, R.id.backup_item, "method 'localBackup'");
        localBackupItem.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.localBackup();
            }
        });
        restoreItem = Utils.findRequiredView(view, R.id.restore_item, "method 'restore'");
        restoreItem.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.restore();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mTopToolBar = null;
        target.mFbUserName = null;
        target.mFbLoginBtn = null;
        target.mLastSyncTime = null;
        target.mLastBackupTime = null;
        // Listeners are removed before the references are dropped, so the views stop calling the
        // released activity.
        fbLoginButton.setOnClickListener(null);
        fbLoginButton = null;
        cloudSyncItem.setOnClickListener(null);
        cloudSyncItem = null;
        localBackupItem.setOnClickListener(null);
        localBackupItem = null;
        restoreItem.setOnClickListener(null);
        restoreItem = null;
        this.target = null;
    }
}
