package com.bigkoo.pickerview.listener;

/**
 * Stand-in for Android-PickerView (not served): called while a column is scrolled.
 */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
