// Stand-in for Google Sign-In (play-services-auth), a sign-in service that needs Google Play services and Google's
// hosts, neither of which is here. It signs in one local account whose name and e-mail come from the settings
// notes.account.name and notes.account.email (system properties; README, Stand-ins): SignInActivity does the
// sign-in, this class reads it back, and GoogleAuthUtil hands the Drive client a token for it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String EXTRA_NAME = "standin.signin.name";
    static final String EXTRA_EMAIL = "standin.signin.email";

    private GoogleSignIn() {
    }

    static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("standin_google_sign_in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences store = store(context);
        String email = store.getString(EXTRA_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email, store.getString(EXTRA_NAME, null));
    }

    /** Reads the account from SignInActivity's result; without one the sign-in was cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        return Tasks.forResult(new GoogleSignInAccount(email, data.getStringExtra(EXTRA_NAME)));
    }
}
