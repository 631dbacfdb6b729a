/*
 * Binds OldUserActivity's toolbar and Facebook button fields and routes taps on the Facebook and
 * local-data buttons to their handler methods. The Facebook button is looked up once and serves
 * both as the loginButton field, after a checked cast, and as a click target. The local-data
 * button is only a click target. unbind clears the fields and detaches both listeners, and it
 * throws if called a second time.
 */
package com.jalravia.periodcalendar.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalravia.periodcalendar.R;

public class OldUserActivity_ViewBinding<T extends OldUserActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can detach the listeners.
     */
    private View loginFbButtonView;
    private View localDataBtnView;

    public OldUserActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.login_fb_button, "field 'loginButton' and method 'onFacebookBtnClick'");
        target.loginButton = Utils.castView(view, R.id.login_fb_button, "field 'loginButton'", RelativeLayout.class);
        loginFbButtonView = view;
        // Debouncing drops a second tap in quick succession, so one double tap does not start two
        // login requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFacebookBtnClick();
            }
        });
        target.mTopToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mTopToolBar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.btn_local_data, "method 'onLocalDataBtnClick'");
        localDataBtnView = view;
        // The same debounce keeps one double tap from starting two restore threads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLocalDataBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.loginButton = null;
        target.mTopToolBar = null;

        loginFbButtonView.setOnClickListener(null);
        loginFbButtonView = null;
        localDataBtnView.setOnClickListener(null);
        localDataBtnView = null;

        this.target = null;
    }
}
