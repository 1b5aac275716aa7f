// Stand-in for Google Play services sign-in (com.google.android.gms.auth, not served here).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The scopes a sign-in asks for. */
public class GoogleSignInOptions {
    /**
     * Here the default sign-in asks for no scopes at all, while the real DEFAULT_SIGN_IN requests
     * the user id and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().build();

    final List<Scope> scopes;

    private GoogleSignInOptions(List<Scope> scopes) {
        this.scopes = scopes;
    }

    public static final class Builder {
        private final List<Scope> scopes = new ArrayList<>();

        public Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            scopes.addAll(Arrays.asList(more));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new ArrayList<>(scopes));
        }
    }
}
