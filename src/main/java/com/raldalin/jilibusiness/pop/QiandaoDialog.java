/*
 * Shows the sign-in streak that setdata gives and, when its button is tapped, signals the
 * listener. Any streak shown comes from the caller; the dialog stores no state of its own.
 */
package com.raldalin.jilibusiness.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.utils.Interface.HintDialogListener;

/**
 * Daily sign-in: shows the run of days and asks the listener to sign in.
 */
public class QiandaoDialog extends Dialog {
    private TextView tv_qiandao_days;
    private HintDialogListener listener;

    public QiandaoDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qiandao);
        tv_qiandao_days = findViewById(R.id.tv_qiandao_days);
        findViewById(R.id.bt_qiandao).setOnClickListener(v -> {
            if (listener != null) {
                // The arguments carry no data, so the call is only a signal. The dialog stays open
                // until the caller dismisses it.
                listener.clickConfirmButtons(0, 0, "");
            }
        });
    }

    public void setdata(int days) {
        // For example, days = 3 shows "已连续签到3天"; call it again after a sign-in to update the
        // count.
        tv_qiandao_days.setText("已连续签到" + days + "天");
    }

    public void setHintDialogListener(HintDialogListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        show();
    }
}
