// Stand-in for Google Play services sign-in (com.google.android.gms.auth, not served here).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

/**
 * Sign-in entry points. The signed-in account (its granted scopes) is kept on this device; there
 * is none until the sign-in screen has returned, and none after signOut.
 */
public final class GoogleSignIn {
    static final String KEY_SCOPES = "granted_scopes";

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Set<String> uris = store(context).getStringSet(KEY_SCOPES, null);
        if (uris == null) {
            return null;
        }
        Set<Scope> scopes = new HashSet<>();
        for (String uri : uris) {
            scopes.add(new Scope(uri));
        }
        return new GoogleSignInAccount(scopes);
    }

    /** The signed-in account, or an account with no scopes granted. */
    public static GoogleSignInAccount getAccountForExtension(Context context, GoogleSignInOptionsExtension extension) {
        GoogleSignInAccount account = getLastSignedInAccount(context);
        return account != null ? account : new GoogleSignInAccount(new HashSet<>());
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return account != null && account.getGrantedScopes().containsAll(extension.getImpliedScopes());
    }

    public static void requestPermissions(Fragment fragment, int requestCode, GoogleSignInAccount account,
            GoogleSignInOptionsExtension extension) {
        fragment.startActivityForResult(SignInHubActivity.intent(fragment.getContext(), extension.getImpliedScopes()), requestCode);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }
}
