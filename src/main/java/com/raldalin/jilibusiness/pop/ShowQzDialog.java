/*
 * Holds a QR image URL and loads it into iv_qrcode each time the dialog is shown.
 */
package com.raldalin.jilibusiness.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.utils.AtyUtils;

/**
 * Shows the user's QR code image.
 */
public class ShowQzDialog extends Dialog {
    private ImageView iv_qrcode;
    private String url;

    public ShowQzDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qrcode);
        iv_qrcode = findViewById(R.id.iv_qrcode);
    }

    /**
     * Keeps the QR image URL shown by the next showDialog().
     */
    public void setQrcodeImage(String url) {
        this.url = url;
    }

    public void showDialog() {
        // The image is loaded on every showDialog from the URL set last, so a new URL shows the
        // next time without rebuilding the dialog.
        AtyUtils.loadImageByUrl(getContext(), url, iv_qrcode);
        show();
    }
}
