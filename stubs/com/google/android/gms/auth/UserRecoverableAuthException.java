// Stand-in for play-services-auth-base's recoverable auth error (see GoogleAuthUtil); the served
// GoogleAccountCredential catches it, nothing here throws it.
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {
    public UserRecoverableAuthException(String message) {
        super(message);
    }
}
