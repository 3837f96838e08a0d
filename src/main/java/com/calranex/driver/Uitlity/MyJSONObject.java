/*
 * JSONObject whose getString returns an empty string for a missing key or JSON null, instead of
 * throwing or returning "null".
 */
package com.calranex.driver.Uitlity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJSONObject extends JSONObject {

    @Override
    public String getString(String name) throws JSONException {

        if (super.isNull(name))
        {
            return "";
        }else
        {
            return super.getString(name);
        }
    }
}
