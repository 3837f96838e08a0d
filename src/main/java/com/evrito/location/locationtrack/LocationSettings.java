/*
 * Holds the distance, interval and priority that are set through the nested Builder. The private
 * constructor copies the builder's fields, so a built instance has no setters and later builder
 * calls leave it unchanged.
 */
package com.evrito.location.locationtrack;

/**
 * How often a provider reports: the least distance in metres and the least time in
 * milliseconds between two fixes, and its priority.
 */
public class LocationSettings {

    private float mDistance;
    private long mInterval;
    private Priority mPriority;

    private LocationSettings(Builder mBuilder) {
        mDistance = mBuilder.mDistance;
        mInterval = mBuilder.mInterval;
        mPriority = mBuilder.mPriority;
    }

    public float getDistance() {
        return mDistance;
    }

    public long getInterval() {
        return mInterval;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public static class Builder {

        /**
         * These are the defaults when a setter is not called: no least distance, 10 000 ms between
         * fixes and HIGH priority, which also brings in the GPS.
         */
        private float mDistance = 0f;
        private long mInterval = 10 * 1000L;
        private Priority mPriority = Priority.HIGH;

        public Builder withDistance(float mDistance) {
            this.mDistance = mDistance;
            return this;
        }

        public Builder withInterval(long mInterval) {
            this.mInterval = mInterval;
            return this;
        }

        public Builder withPriority(Priority mPriority) {
            this.mPriority = mPriority;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values.
         */
        public LocationSettings build() {
            return new LocationSettings(this);
        }
    }
}
