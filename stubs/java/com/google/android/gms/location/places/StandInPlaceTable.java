// Stand-in data: the small place table that the Places stand-in and the API stand-in's geocoding both answer from.
package com.google.android.gms.location.places;

public final class StandInPlaceTable {

    /**
     * id, name, address, lat, lng.
     */
    public static final String[][] ROWS = {
            {"place-dubai-mall", "Dubai Mall", "Financial Centre Rd, Dubai", "25.1972", "55.2744"},
            {"place-burj-al-arab", "Burj Al Arab", "Jumeirah St, Dubai", "25.1412", "55.1853"},
            {"place-riyadh-park", "Riyadh Park", "Northern Ring Rd, Riyadh", "24.7553", "46.6290"},
            {"place-kingdom-centre", "Kingdom Centre", "King Fahd Rd, Riyadh", "24.7114", "46.6744"},
            {"place-marina-mall", "Marina Mall", "Breakwater, Abu Dhabi", "24.4760", "54.3215"},
    };

    private StandInPlaceTable() {
    }
}
