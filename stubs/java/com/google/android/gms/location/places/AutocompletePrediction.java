// Stand-in for Google Play services' com.google.android.gms.location.places.AutocompletePrediction.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final String mPlaceId;
    private final String mFullText;

    AutocompletePrediction(String placeId, String fullText) {
        mPlaceId = placeId;
        mFullText = fullText;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    /**
     * "name, address"; the style is ignored.
     */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return mFullText;
    }
}
