// Stand-in for Google Play services' Api: names the service a GoogleApiClient is built for.
package com.google.android.gms.common.api;

public class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
