package com.telrovan.wheel;

/**
 * Long-press counterpart of OnWheelClickedListener, given the pressed item's index.
 */
public interface OnWheelLongClickdListener {
	/**
	 * Callback method to be invoked when current item Long clicked
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param itemIndex
	 *            the index of clicked item
	 */
	void onItemLongClicked(WheelView wheel, int itemIndex);
}
