package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Plain stand-in for Google Play services' Auth entry point (Play services sign-in is not rebuilt
 * here): the sign-in Api to build a client with, and a sign-out that always succeeds.
 */
public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final SignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    public static final class SignInApi {

        private SignInApi() {
        }

        /** Answers Status.RESULT_SUCCESS to the callback, on the main thread. */
        public PendingResult<Status> signOut(GoogleApiClient client) {
            // Ignores client; unlike Play services, signs no account out.
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }
    }
}
