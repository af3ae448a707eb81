// Stand-in for Google Play Billing (the 1.x library), a billing service that is not rebuilt here.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
