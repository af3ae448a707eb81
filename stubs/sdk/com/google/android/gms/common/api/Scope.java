// Stand-in for Google Sign-In / GoogleApiClient, a sign-in service that is not rebuilt here.
package com.google.android.gms.common.api;

public class Scope {
    public Scope(String scopeUri) {
    }
}
