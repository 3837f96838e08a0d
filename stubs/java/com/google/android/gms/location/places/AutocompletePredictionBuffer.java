// Stand-in for Google Play services' com.google.android.gms.location.places.AutocompletePredictionBuffer.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class AutocompletePredictionBuffer extends AbstractDataBuffer<AutocompletePrediction> implements Result {

    AutocompletePredictionBuffer(List<AutocompletePrediction> predictions) {
        super(predictions);
    }

    @Override
    public Status getStatus() {
        // Fixed success here; Play services returns the request's actual status.
        return Status.RESULT_SUCCESS;
    }
}
