// Stand-in for Google Sign-In / GoogleApiClient, a sign-in service that is not rebuilt here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email, id, givenName, familyName, displayName, idToken;

    GoogleSignInAccount(String email, String id, String givenName, String familyName, String displayName, String idToken) {
        this.email = email;
        this.id = id;
        this.givenName = givenName;
        this.familyName = familyName;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }
}
