/*
 * Root of the app's fragment hierarchy, on the support Fragment class; it only adds a log tag.
 */
package com.jalravia.periodcalendar.fragment.base;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public static final String TAG = BaseFragment.class.getSimpleName();
}
