/*
 * Builds a ListView of the labels 1月 to 12月 inside a full-width popup that hangs under an anchor
 * view. A tap passes the zero-based position to the listener, so 3月 gives 2, and then closes the
 * popup.
 */
package com.raldalin.jilibusiness.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down list of the twelve months; a tap reports its index 0..11.
 */
public class Chose_yue extends PopupWindow {
    public interface OnClickMoreListener {
        void onClickMore(int posion);
    }

    private OnClickMoreListener onClickMoreListener;

    public Chose_yue(Context context) {
        super(context);
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            // For example, i = 0 gives "1月" and i = 11 gives "12月".
            months[i] = (i + 1) + "月";
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, months));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // With no listener set, a tap only closes the popup.
            if (onClickMoreListener != null) {
                onClickMoreListener.onClickMore(position);
            }
            dismiss();
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // On older Android versions a PopupWindow needs a background before outside touches or the
        // back key will dismiss it.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // Focusable so that the list takes touches and the back key closes the popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnClickMoreListener(OnClickMoreListener onClickMoreListener) {
        this.onClickMoreListener = onClickMoreListener;
    }

    /**
     * x and y are pixel offsets from the anchor's lower left corner, as in showAsDropDown.
     */
    public void showAsDown(View anchor, int x, int y) {
        showAsDropDown(anchor, x, y);
    }
}
