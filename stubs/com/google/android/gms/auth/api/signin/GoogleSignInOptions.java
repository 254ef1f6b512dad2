package com.google.android.gms.auth.api.signin;

/**
 * Plain stand-in for Google Play services' GoogleSignInOptions (Play services sign-in is not
 * rebuilt here): the options carry nothing, since sign-in itself is not rebuilt.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        /**
         * No-op, unlike Play services' email request.
         */
        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
