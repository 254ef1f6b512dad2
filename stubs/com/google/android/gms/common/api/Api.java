package com.google.android.gms.common.api;

/**
 * Plain stand-in for Google Play services' Api (Play services is not rebuilt here): a named API
 * that a GoogleApiClient is built with; O is the type of its options.
 */
public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
