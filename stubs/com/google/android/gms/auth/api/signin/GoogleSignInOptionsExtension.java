// Stand-in for Google Play services sign-in (com.google.android.gms.auth, not served here).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.List;

/** Extra scopes that an API adds to a sign-in. */
public interface GoogleSignInOptionsExtension {
    List<Scope> getImpliedScopes();
}
