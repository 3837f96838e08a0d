// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient: an auto-managed client connects at once.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final ArrayList<ConnectionCallbacks> mCallbacks;
    private boolean mConnected;

    private GoogleApiClient(ArrayList<ConnectionCallbacks> callbacks) {
        mCallbacks = callbacks;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Connects and tells the callbacks on the next turn of the main looper, as Play services
     * does after the building activity's onCreate.
     */
    private void connectSoon() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mConnected = true;
                for (ConnectionCallbacks callbacks : mCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public static final class Builder {

        private final ArrayList<ConnectionCallbacks> mCallbacks = new ArrayList<>();
        private boolean mAutoManage;

        public Builder(Context context) {
        }

        /**
         * The Api argument is ignored in this stub; Play services adds that API to the client.
         */
        public Builder addApi(Api api) {
            return this;
        }

        /**
         * The activity, client id and failure listener are ignored here. Only the auto-connect
         * flag is kept, so no connection failure is ever reported.
         */
        public Builder enableAutoManage(FragmentActivity activity, int clientId,
                                        OnConnectionFailedListener unresolvedConnectionFailedListener) {
            mAutoManage = true;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            mCallbacks.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(mCallbacks);
            if (mAutoManage) {
                client.connectSoon();
            }
            return client;
        }
    }
}
