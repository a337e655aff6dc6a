package com.raldalin.jilibusiness.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raldalin.jilibusiness.Constant;

public class AtyUtils {
    /**
     * TRUE when the text is NOT empty: every caller reads it so.
     */
    public static boolean isStringEmpty(String text) {
        return text != null && text.length() > 0;
    }

    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    /**
     * type 1 is a vertical list, any other a horizontal one.
     */
    public static void InitRecyclerView(Context context, RecyclerView recyclerView, int type) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                type == 1 ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
    }

    public static void loadImageByUrl(Context context, String url, ImageView imageView) {
        Glide.with(context.getApplicationContext()).load(Constant.url(url)).into(imageView);
    }

    /**
     * Opens the dialler with the number filled in.
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
