package com.android.installreferrer.api;

/**
 * Stand-in for Play's ReferrerDetails: an install with no referrer (empty, no click or install
 * time, not an instant app launch).
 */
public class ReferrerDetails {

    ReferrerDetails() {
    }

    public String getInstallReferrer() {
        return "";
    }

    public long getReferrerClickTimestampSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampSeconds() {
        return 0;
    }

    public boolean getGooglePlayInstantParam() {
        return false;
    }
}
