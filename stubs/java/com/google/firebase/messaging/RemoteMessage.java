// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: carries the data map; built with RemoteMessage.Builder.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only the recipient and data, while Firebase's class also carries the sender, message id,
 * notification and more.
 */
public final class RemoteMessage {

    private final String mTo;
    private final Map<String, String> mData;

    private RemoteMessage(String to, Map<String, String> data) {
        mTo = to;
        mData = data;
    }

    public String getTo() {
        return mTo;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public static class Builder {

        private final String mTo;
        private final Map<String, String> mData = new HashMap<>();

        public Builder(String to) {
            mTo = to;
        }

        public Builder addData(String key, String value) {
            mData.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(mTo, new HashMap<>(mData));
        }
    }
}
