// Stand-in for Google Play services' com.google.android.gms.location.places.Places: answers from StandInPlaceTable.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Locale;

public final class Places {

    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");

    /**
     * Status code of a place id that is not in the table (CommonStatusCodes.ERROR).
     */
    private static final int STATUS_ERROR = 13;

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {

        /**
         * Every place whose name or address contains the query, ignoring case, in table order.
         * The bounds only bias real results, so they are not applied here.
         */
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                      LatLngBounds bounds, AutocompleteFilter filter) {
            String typed = query.trim().toLowerCase(Locale.ROOT);
            ArrayList<AutocompletePrediction> predictions = new ArrayList<>();
            for (String[] row : StandInPlaceTable.ROWS) {
                String fullText = row[1] + ", " + row[2];
                if (typed.length() > 0 && (row[1].toLowerCase(Locale.ROOT).contains(typed)
                        || row[2].toLowerCase(Locale.ROOT).contains(typed)
                        || fullText.toLowerCase(Locale.ROOT).contains(typed))) {
                    predictions.add(new AutocompletePrediction(row[0], fullText));
                }
            }
            return new PendingResult<>(new AutocompletePredictionBuffer(predictions));
        }

        /**
         * The places with these ids; an unknown id fails the whole request, with an empty buffer.
         */
        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            ArrayList<Place> places = new ArrayList<>();
            for (String placeId : placeIds) {
                Place place = null;
                for (String[] row : StandInPlaceTable.ROWS) {
                    if (row[0].equals(placeId)) {
                        place = new Place(row);
                    }
                }
                if (place == null) {
                    return new PendingResult<>(new PlaceBuffer(new ArrayList<Place>(), new Status(STATUS_ERROR)));
                }
                places.add(place);
            }
            return new PendingResult<>(new PlaceBuffer(places, Status.RESULT_SUCCESS));
        }
    };

    private Places() {
    }
}
