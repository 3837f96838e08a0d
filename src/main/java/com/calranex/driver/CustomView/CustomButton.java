/*
 * Adds no behaviour of its own: each constructor passes straight to Button, so a layout can name
 * this class wherever a plain button would go.
 */
package com.calranex.driver.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's Button, used in layouts.
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
