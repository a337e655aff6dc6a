/*
 * An AppCompatImageView with only its two standard constructors and no behaviour of its own, so it
 * can be created from code or from XML.
 */
package com.raldalin.jilibusiness.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The image view used for avatars and logos.
 */
public class SuperImageView extends AppCompatImageView {
    public SuperImageView(Context context) {
        super(context);
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
