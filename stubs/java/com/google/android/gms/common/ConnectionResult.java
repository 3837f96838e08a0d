// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (only the type the app names).
package com.google.android.gms.common;

public final class ConnectionResult {

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
