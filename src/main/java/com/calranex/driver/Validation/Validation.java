package com.calranex.driver.Validation;

import android.util.Patterns;

/**
 * Checks on values typed into forms.
 */
public class Validation {

    /**
     * True when mStrEmail is a well-formed e-mail address.
     */
    public static boolean checkEmail(String mStrEmail) {
        return mStrEmail != null && Patterns.EMAIL_ADDRESS.matcher(mStrEmail.trim()).matches();
    }
}
