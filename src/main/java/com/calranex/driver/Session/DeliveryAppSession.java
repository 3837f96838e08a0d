package com.calranex.driver.Session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across launches in the app's SharedPreferences file, under the keys of
 * SessionConstants.
 */
public class DeliveryAppSession {

    private static DeliveryAppSession mDeliveryAppSession;

    private DeliveryAppSession() {
    }

    public static synchronized DeliveryAppSession getInstance() {
        if (mDeliveryAppSession == null) {
            mDeliveryAppSession = new DeliveryAppSession();
        }
        return mDeliveryAppSession;
    }

    private SharedPreferences getPreferences(Context mContext) {
        return mContext.getApplicationContext().getSharedPreferences(SessionConstants.KEY_PROJECT_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a key that was never set, so callers can compare the result directly.
     */
    public String getValue(Context mContext, String mKey) {
        return getPreferences(mContext).getString(mKey, "");
    }

    /**
     * A null value removes the key, so it reads back as "".
     */
    public void updateValue(Context mContext, String mKey, String mValue) {
        getPreferences(mContext).edit().putString(mKey, mValue).commit();
    }

    /**
     * Clears everything stored for the signed-in driver. The chosen language and the
     * how-it-works flag belong to the device, not to the driver, and are kept.
     */
    public void sessionLogout(Context mContext) {
        String mStrLanguage = getValue(mContext, SessionConstants.LANGUAGE);
        String mStrHowItWorkShow = getValue(mContext, SessionConstants.STR_IS_HOW_IT_WORK_SHOW);
        getPreferences(mContext).edit()
                .clear()
                .putString(SessionConstants.LANGUAGE, mStrLanguage)
                .putString(SessionConstants.STR_IS_HOW_IT_WORK_SHOW, mStrHowItWorkShow)
                .commit();
    }
}
