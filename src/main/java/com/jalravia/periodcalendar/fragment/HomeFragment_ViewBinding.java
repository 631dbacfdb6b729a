/*
 * Binds HomeFragment's toolbar, balloon view and title by id and type from the inflated layout,
 * failing through findRequiredViewAsType when one is missing, and clears those fields on unbind.
 */
package com.jalravia.periodcalendar.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fw.basemodules.view.AudiBlV;
import com.jalravia.periodcalendar.R;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  public HomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBalloonsView = Utils.findRequiredViewAsType(source, R.id.balloon_view, "field 'mBalloonsView'", AudiBlV.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // Returns early once unbound, so repeated calls do nothing; clearing target below makes that
    // hold.
    T target = this.target;
    if (target == null) {
      return;
    }
    target.mToolbar = null;
    target.mBalloonsView = null;
    target.mTitle = null;
    this.target = null;
  }

}
