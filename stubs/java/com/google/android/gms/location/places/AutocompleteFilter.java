// Stand-in for Google Play services' com.google.android.gms.location.places.AutocompleteFilter (the app passes null).
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
