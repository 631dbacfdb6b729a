package com.jalravia.periodcalendar.view.circular;

import android.database.DataSetObserver;

/**
 * Supplies the position count and binds each position onto a reused marker.
 */
public interface CircularAdapter {
    void bindMarker(int position, CircularMarker marker);

    void registerObserver(DataSetObserver adapterObserver);

    void unregisterObserver(DataSetObserver adapterObserver);

    int getCount();
}
