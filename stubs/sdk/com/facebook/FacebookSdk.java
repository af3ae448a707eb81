// Stand-in for Facebook Login, a sign-in service that is not rebuilt here.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static int callbackRequestCodeOffset;

    public static void sdkInitialize(Context context, int requestCodeOffset) {
        callbackRequestCodeOffset = requestCodeOffset;
    }

    public static void setApplicationId(String applicationId) {
    }

    public static int getCallbackRequestCodeOffset() {
        return callbackRequestCodeOffset;
    }
}
