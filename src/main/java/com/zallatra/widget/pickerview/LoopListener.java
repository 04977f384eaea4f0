/*
 * Callback that receives the index of the item a picker selects.
 */
package com.zallatra.widget.pickerview;

public interface LoopListener {
    public void onItemSelect(int index);
}
