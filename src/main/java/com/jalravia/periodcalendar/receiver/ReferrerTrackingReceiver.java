/*
 * Handles the Play Store install-referrer broadcast at most once per process. When the referrer
 * string is non-empty, several steps start together. ReferrerSender gets it on a new thread after
 * a three-second pause, and a copy goes into default shared preferences under
 * INSTALL_REFERRER_BACKUP. A ReferrerTask starts, the intent is forwarded to the AppsFlyer
 * receiver, and MgBSS.start runs on a pooled thread.
 */
package com.jalravia.periodcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.MultipleInstallBroadcastReceiver;
import com.fw.basemodules.ptoes.MgBSS;
import com.jalravia.periodcalendar.analytics.ReferrerSender;
import com.jalravia.periodcalendar.analytics.ReferrerTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReferrerTrackingReceiver extends BroadcastReceiver {
  private Handler handler = new Handler();
  /**
   * Static, so every receiver instance shares it and only a new process resets it.
   */
  static public boolean referrerHandled = false;

  @Override
  public void onReceive(final Context context, Intent intent) {
    String action = intent.getAction();
    if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
      Log.d("SC", "Broadcast:" + action);
      // the referrer is only handled once per process
      if (referrerHandled) {
        return;
      }
      // Set before the empty-referrer check, so a broadcast with an empty referrer still makes
      // later broadcasts return early.
      referrerHandled = true;
      final String referrer = intent.getStringExtra("referrer");
      if (!TextUtils.isEmpty(referrer)) {
        Thread t = new Thread() {
          @Override
          public void run() {
            try {
              // The three-second wait runs on this background thread, not on the thread that
              // called onReceive.
              Thread.sleep(3000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            ReferrerSender.sendReferrer(context, referrer);
          }
        };
        t.start();

        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("INSTALL_REFERRER_BACKUP", referrer).apply();

        final Runnable runnable2 = new Runnable() {
          @Override
          public void run() {
            handler.post(new Runnable() {
              @Override
              public void run() {

              }
            });
          }
        };

        new ReferrerTask(context, referrer,runnable2).start();

        try {
          // Exceptions from the forwarded receiver are caught and printed, so they cannot stop the
          // MgBSS step below from running.
          new MultipleInstallBroadcastReceiver().onReceive(context, intent);
        } catch (Exception e) {
          e.printStackTrace();
        }

        ExecutorService exe = Executors.newCachedThreadPool();
        final Context finalContext = context;
        exe.execute ( new Runnable() {
          @Override
          public void run() {
            MgBSS.start(finalContext);
          }
        });
      }
    }
  }
}
