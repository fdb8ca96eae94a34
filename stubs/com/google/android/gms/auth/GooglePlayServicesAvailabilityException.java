// Stand-in for play-services-auth-base's Play-services error (see GoogleAuthUtil); the served
// GoogleAccountCredential catches it, nothing here throws it.
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    public GooglePlayServicesAvailabilityException(String message) {
        super(message);
    }
}
