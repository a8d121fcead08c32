package com.telrovan.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies a WheelView with its item count and item views, reusing convertView where possible.
 * getEmptyItem fills the wheel when it has no items and past both ends. Registered observers hear
 * about data set changes.
 */
public interface WheelViewAdapter {
	/**
	 * Returns view for an item specified by index
	 * @param index the item index
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the item view
	 */
	View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * Returns count of items
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * Returns view for additional UI items when wheel is empty or follower both ends
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return empty item view
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Registers an observer to be notified when the data set is changed.
	 * @param observer the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer from the data set changes notifications
	 * @param observer the object to unregister
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
