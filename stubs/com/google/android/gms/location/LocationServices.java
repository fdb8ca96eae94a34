// Stand-in for Google's fused location provider (play-services-location), which answers only through Google Play
// services, absent here. The client reads Android's own LocationManager instead (see FusedLocationProviderClient).
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
