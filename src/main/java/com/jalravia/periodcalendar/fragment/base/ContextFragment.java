/*
 * Adds no behaviour: its onAttach override only passes the context on to the superclass.
 */
package com.jalravia.periodcalendar.fragment.base;

import android.content.Context;

public abstract class ContextFragment extends BaseFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
