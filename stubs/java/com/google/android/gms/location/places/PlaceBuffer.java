// Stand-in for Google Play services' com.google.android.gms.location.places.PlaceBuffer.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class PlaceBuffer extends AbstractDataBuffer<Place> implements Result {

    private final Status mStatus;

    PlaceBuffer(List<Place> places, Status status) {
        super(places);
        mStatus = status;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    /**
     * Always null here; Play services returns the attributions to show, if any.
     */
    public CharSequence getAttributions() {
        return null;
    }
}
