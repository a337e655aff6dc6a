/*
 * Shows a bottom sheet with a payment title, an amount and two pay options. On confirm, the
 * listener gets "2" if rb_wechat is checked and "1" in every other case, and then the dialog
 * closes.
 */
package com.raldalin.jilibusiness.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.utils.Interface.HintDialogListener;

/**
 * Choice of the payment way: "1" 支付宝 (default) or "2" 微信, handed to the listener on confirm.
 */
public class ShowpayWay extends Dialog {
    private TextView tv_pay_title, tv_pay_amount;
    private HintDialogListener listener;

    public ShowpayWay(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_way);
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_pay_title = findViewById(R.id.tv_pay_title);
        tv_pay_amount = findViewById(R.id.tv_pay_amount);
        RadioButton rb_wechat = findViewById(R.id.rb_wechat);
        findViewById(R.id.bt_pay_confirm).setOnClickListener(v -> {
            if (listener != null) {
                // Only rb_wechat is checked here, so any other state of the radio group, even none
                // selected, sends "1".
                listener.clickConfirmButtons(0, 0, rb_wechat.isChecked() ? "2" : "1");
            }
            // The dialog closes on confirm even when no listener is set.
            dismiss();
        });
    }

    public void settv_title(String title, String amount) {
        tv_pay_title.setText(title);
        // The amount is shown as given, after a ￥ sign; for example "9.90" shows as "￥9.90". It is
        // not checked or formatted.
        tv_pay_amount.setText("￥" + amount);
    }

    public void setHintDialogListener(HintDialogListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        show();
    }
}
