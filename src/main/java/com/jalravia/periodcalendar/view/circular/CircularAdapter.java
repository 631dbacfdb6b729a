package com.jalravia.periodcalendar.view.circular;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

/**
 * Supplies the position count and binds each position onto a reused marker.
 */
public abstract class CircularAdapter {
    public final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract int getItemCount();

    public abstract void bindItem(int position, CircularViewObject holder);

    /**
     * Binds the position, then gives the marker the ring roles the binding set: padding slots are
     * highlighted and disabled, the first day, when the period starts, starts the count of cycle
     * days, and the last ends it.
     */
    public void bindMarker(int position, CircularMarker marker) {
        bindItem(position, marker);
        marker.highlighted = marker.isPlaceholder;
        marker.disabled = marker.visibility == View.GONE;
        marker.periodStart = marker.isFirst;
        marker.fertileStart = marker.isLast;
    }

    public void registerObserver(DataSetObserver adapterObserver) {
        dataSetObservable.registerObserver(adapterObserver);
    }

    public void unregisterObserver(DataSetObserver adapterObserver) {
        dataSetObservable.unregisterObserver(adapterObserver);
    }

    public int getCount() {
        return getItemCount();
    }
}
