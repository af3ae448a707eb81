// Stand-in for Google Sign-In / GoogleApiClient, a sign-in service that is not rebuilt here.
package com.google.android.gms.common;

public class Scopes {
    public static final String EMAIL = "email";
    public static final String PROFILE = "profile";
}
