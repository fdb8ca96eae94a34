// Stand-in for Google Sign-In's account picker (see GoogleSignIn): it signs in the local account named by the settings
// notes.account.name and notes.account.email, remembers it as the last signed-in account and returns it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = System.getProperty("notes.account.name", "Local User");
        String email = System.getProperty("notes.account.email", "local.user@localhost");
        GoogleSignIn.store(this).edit()
                .putString(GoogleSignIn.EXTRA_NAME, name)
                .putString(GoogleSignIn.EXTRA_EMAIL, email)
                .apply();
        setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_NAME, name).putExtra(GoogleSignIn.EXTRA_EMAIL, email));
        finish();
    }
}
