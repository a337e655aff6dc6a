/*
 * Shows two kinds of AlertDialog and reports the user's choice through callbacks. One is a confirm
 * dialog that calls ok or no. The other is a single-field input dialog that passes the trimmed
 * text to ok.
 */
package com.raldalin.jilibusiness.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

public class DialogUtils {
    /**
     * Each button of the confirm dialog maps to one method, so closing the dialog by back or an
     * outside touch calls neither.
     */
    public interface ICallBack {
        void ok();

        void no();
    }

    public interface ICallBackOfDialogUtilsOfValue {
        void ok(String value);
    }

    /**
     * A confirm dialog: 确定 calls ok, 取消 calls no.
     */
    public static void dialogNormaokblacke(Context context, String title, String message, ICallBack callBack) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> callBack.ok())
                .setNegativeButton("取消", (dialog, which) -> callBack.no())
                .show();
    }

    /**
     * A dialog asking for one value; 确定 hands the trimmed text to ok.
     */
    public static void dialogOfValueBlack(boolean cancelable, Context context, String title, String hint,
                                          ICallBackOfDialogUtilsOfValue callBack) {
        // The EditText is the dialog's only content. AtyUtils.getText trims it, so an entry of
        // only spaces reaches ok as an empty string, and 取消 calls nothing.
        EditText editText = new EditText(context);
        editText.setHint(hint);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setCancelable(cancelable)
                .setPositiveButton("确定", (dialog, which) -> callBack.ok(AtyUtils.getText(editText)))
                .setNegativeButton("取消", null)
                .show();
    }
}
