package com.jalravia.periodcalendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.db.PeriodDataManager;

/**
 * The launcher: the first-run choice between setting up as a new user and restoring as an old
 * one. Once a period is recorded it goes straight on to the main screen.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PeriodDataManager.getInstance(this).getAllPeriods().isEmpty()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_guide);
        findViewById(R.id.new_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, NewUserActivity.class));
                finish();
            }
        });
        findViewById(R.id.old_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, OldUserActivity.class));
                finish();
            }
        });
    }

    /** Back leaves the app from here. */
    @Override
    public boolean onBackIntercepted() {
        finish();
        return true;
    }
}
