// Stand-in for Google Sign-In / GoogleApiClient, a sign-in service that is not rebuilt here.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> extends PendingResult<R> {
    public OptionalPendingResult(R result) {
        super(result);
    }

    public boolean isDone() {
        return true;
    }
}
