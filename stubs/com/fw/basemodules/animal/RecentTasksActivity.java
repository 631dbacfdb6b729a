package com.fw.basemodules.animal;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the maker's SDK activity base (com.fw.basemodules): the app's activities are
 * plain AppCompatActivity ones.
 */
public class RecentTasksActivity extends AppCompatActivity {
}
