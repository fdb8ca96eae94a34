// Stand-in for Google's OAuth token source (play-services-auth-base), which the served GoogleAccountCredential asks
// for the Drive client's token; the real one needs Google Play services. It hands out a token for the account
// signed in through the GoogleSignIn stand-in, and refuses any other.
package com.google.android.gms.auth;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !account.getEmail().equals(accountName)) {
            throw new GoogleAuthException("Not signed in: " + accountName);
        }
        return "local-" + Integer.toHexString((accountName + " " + scope).hashCode());
    }

    /** Tokens here are derived, not stored, so there is nothing to clear. */
    public static void clearToken(Context context, String token) {
    }
}
