package com.calranex.driver.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's EditText, with the text helpers the forms use.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The text without leading and trailing spaces.
     */
    public String getString() {
        return getText().toString().trim();
    }

    /**
     * The length of the text as typed, spaces included.
     */
    public int getLength() {
        return getText().length();
    }

    public int getLengthWithTrim() {
        return getString().length();
    }

    /**
     * True when the field holds nothing but spaces.
     */
    public boolean isEmapty() {
        return getLengthWithTrim() == 0;
    }
}
