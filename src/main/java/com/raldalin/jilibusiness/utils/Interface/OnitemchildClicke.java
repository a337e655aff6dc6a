/*
 * Reports a tap on a child view of an item, with its data and position.
 */
package com.raldalin.jilibusiness.utils.Interface;

import android.view.View;

public interface OnitemchildClicke {
    void onItemClick(View view, Object data, int position);
}
