/*
 * Gives fragments hosted in MainActivity access to its bottom bar once the activity exists; under
 * any other host, mBottomBar stays null.
 */
package com.jalravia.periodcalendar.fragment.base;

import android.os.Bundle;

import com.roughike.bottombar.BottomBar;
import com.jalravia.periodcalendar.activity.MainActivity;

public abstract class BottomBarFragment extends ContextFragment {
    protected BottomBar mBottomBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof MainActivity) {
            mBottomBar = ((MainActivity) getActivity()).mBottomBar;
        }
    }
}
