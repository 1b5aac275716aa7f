// Stand-in for Google Play services sign-in (com.google.android.gms.auth, not served here).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The sign-in screen: it signs the user in with the requested scopes (added to those already
 * granted) and returns RESULT_OK at once. There is no account picker.
 */
public class SignInHubActivity extends Activity {
    private static final String EXTRA_SCOPES = "scopes";

    static Intent intent(Context context, List<Scope> scopes) {
        ArrayList<String> uris = new ArrayList<>();
        for (Scope scope : scopes) {
            uris.add(scope.getScopeUri());
        }
        return new Intent(context, SignInHubActivity.class).putStringArrayListExtra(EXTRA_SCOPES, uris);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Set<String> granted = new HashSet<>(GoogleSignIn.store(this).getStringSet(GoogleSignIn.KEY_SCOPES, new HashSet<>()));
        granted.addAll(getIntent().getStringArrayListExtra(EXTRA_SCOPES));
        GoogleSignIn.store(this).edit().putStringSet(GoogleSignIn.KEY_SCOPES, granted).apply();
        setResult(RESULT_OK);
        finish();
    }
}
