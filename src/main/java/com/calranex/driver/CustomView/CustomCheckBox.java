package com.calranex.driver.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The app's CheckBox, whose font can be set from a file in assets.
 */
public class CustomCheckBox extends CheckBox {

    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the font file mStrFontName from assets (for example "DejaVuSans-Bold.ttf"). A file
     * that is missing or unreadable leaves the current font.
     */
    public void setCustomFont(Context mContext, String mStrFontName) {
        try {
            setTypeface(Typeface.createFromAsset(mContext.getAssets(), mStrFontName));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
