// Stand-in for Google sign-in's GoogleSignInOptions: the scopes a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new Scope[]{new Scope("profile")});

    private final Scope[] scopes;

    private GoogleSignInOptions(Scope[] scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        return scopes.clone();
    }

    /**
     * Adds scopes to a base set of options.
     */
    public static final class Builder {

        private final List<Scope> scopes = new ArrayList<>();

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(Arrays.asList(options.scopes));
        }

        public Builder requestEmail() {
            // Calling this twice adds a second email scope here; the real builder keeps scopes in
            // a set.
            scopes.add(new Scope("email"));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes.toArray(new Scope[0]));
        }
    }
}
