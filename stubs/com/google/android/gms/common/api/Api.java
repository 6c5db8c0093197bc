// Stand-in for Google Play services' Api: names a service a GoogleApiClient is built for (only LocationServices.API here).
package com.google.android.gms.common.api;

public final class Api {
}
