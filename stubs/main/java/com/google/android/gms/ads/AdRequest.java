package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request, made by its Builder. It carries nothing.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
