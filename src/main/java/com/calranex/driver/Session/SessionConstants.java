/*
 * Holds the key names under which DeliveryAppSession stores values such as the user id, profile
 * details, counters, location and the last battery percentage.
 */
package com.calranex.driver.Session;

public class SessionConstants {

    public static final String KEY_FIREBASE_TOKEN_ID = "FIREBASE_TOKEN_ID";

    public static final String KEY_PROJECT_NAME = "DELIVERY_APP";


    /**
     * Both services treat an empty value under this key as no user signed in. These keys are plain
     * static fields, not final, so changing one makes values saved under the old name unreadable.
     */
    public static String USER_ID ="user_id"; //String #user_id
    public static String USER_FNAME ="name"; //String #user fname
    public static String USER_TYPE ="user_type"; //String #user type
    public static String FIRM_NAME ="firm_name";
    public static String PUSH_ID = "push_id";
    public static String UNIQUE_ID ="unique_id";
    public static String USER_IMAGE = "profile_picture";
    public static String MESSAGE = "message";
    public static String LANGUAGE = "lang";
    public static String MOBILE_NUMBER = "mobile_number";
    public static String CONTACT_URL = "contact_url";
    public static String GOOGLE_URL = "google_url";
    public static String TWITTER_URL = "twitter_url";
    public static String FB_URL = "fb_url";
    public static String WELCOME_MSG = "welcome_msg";
    public static String STAR_STATUS = "STATUS";
    public static String STR_CURRENCY = "CURRENCY";

    public static String STR_LAT = "LAT";
    public static String STR_LONG = "LONG";
    public static String STR_IS_HOW_IT_WORK_SHOW = "IS_HOW_IT_WORK_SHOW";

    public static String STR_EMERGENCY_COUNT = "EMERGENCY_COUNT";

    public static String STR_PASSWORD = "STR_PASSWORD";
    public static String STR_SUPPORT_ID = "STR_SUPPORT_ID";
    public static String STR_MESSAGE_COUNT = "STR_MESSAGE_COUNT";
    public static String MATE_MESSAGE_COUNT = "MATE_MESSAGE_COUNT";


    public static String IS_NEED_UPDATE = "IS_NEED_UPDATE";
    public static String UPDATED_VERSION_OF_APP = "UPDATED_VERSION_OF_APP";

    /**
     * Written as "1" by the battery service after each low-battery alert.
     */
    public static final String KEY_CNT = "KEY_CNT";
    /**
     * Holds the last battery percentage as a decimal string; the battery service compares each new
     * reading against it.
     */
    public static final String KEY_BATTERY_PERCENTAGES = "KEY_BATTERY_PERCENTAGES";


}
