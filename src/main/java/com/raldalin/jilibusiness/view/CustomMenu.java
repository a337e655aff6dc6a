/*
 * Builds a horizontal, vertically centred row from view_custom_menu and fills its title and
 * secondary texts from the s_title and s_secondaryTxt XML attributes. The secondary text can be
 * replaced and read back afterwards.
 */
package com.raldalin.jilibusiness.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalin.jilibusiness.R;

/**
 * A settings row: a title on the left and a secondary text on the right.
 */
public class CustomMenu extends LinearLayout {
    private TextView tv_secondary;

    public CustomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.view_custom_menu, this);
        tv_secondary = findViewById(R.id.tv_menu_secondary);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomMenu);
        ((TextView) findViewById(R.id.tv_menu_title)).setText(a.getString(R.styleable.CustomMenu_s_title));
        tv_secondary.setText(a.getString(R.styleable.CustomMenu_s_secondaryTxt));
        // The TypedArray is recycled once both strings are read and must not be used after this.
        a.recycle();
    }

    public void setS_secondaryTxt(String text) {
        tv_secondary.setText(text);
    }

    /**
     * Returns the text as displayed, so an absent attribute reads back as an empty string.
     */
    public String getS_secondaryTxt() {
        return tv_secondary.getText().toString();
    }
}
