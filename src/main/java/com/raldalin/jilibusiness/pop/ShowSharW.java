/*
 * Shows two share targets as a full-width bottom sheet. A tap passes the target's position to the
 * listener and closes the dialog. ShowShar hands this position straight to WXShare as the scene.
 */
package com.raldalin.jilibusiness.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.utils.Interface.HintDialogListener;

/**
 * Share targets: 微信好友 gives position 0 and 朋友圈 position 1 (the listener's second argument).
 */
public class ShowSharW extends Dialog {
    private HintDialogListener listener;

    public ShowSharW(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_share_friend).setOnClickListener(v -> choose(0));
        findViewById(R.id.tv_share_moments).setOnClickListener(v -> choose(1));
    }

    private void choose(int position) {
        if (listener != null) {
            // The first argument is always 0 and the third is always empty; only the second, the
            // position, tells the targets apart.
            listener.clickConfirmButtons(0, position, "");
        }
        // The dialog closes after every tap, even when no listener is set.
        dismiss();
    }

    public void setHintDialogListener(HintDialogListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        show();
    }
}
