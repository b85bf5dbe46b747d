package com.talteto.view.widget.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter interface for wheel
 */
public interface WheelViewAdapter {
    
    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param observer Observer to register
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer Observer to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a View that displays the wheel item 
     * @param position item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    View getItem(int position, View convertView, ViewGroup parent);

    /**
     * Get a empty View that is used as padding of the wheel
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty wheel item View
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
}
