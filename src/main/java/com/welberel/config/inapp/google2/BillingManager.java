/*
 * Connects to Play billing, collects the owned purchases and passes setup, purchase and consume
 * events to one BillingUpdatesListener. The constructor starts the connection. Only after setup
 * reports OK is the listener told and the owned in-app and subscription purchases queried. Every
 * purchase, from that query or from the purchase callback, goes through handlePurchase, which
 * drops any whose signature check fails. Both paths fill the same purchases list and hand that
 * same list object to the listener. The purchase, SKU and consume calls go straight to the client,
 * and destroy ends the connection.
 */
package com.welberel.config.inapp.google2;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welberel.AppLib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the BillingClient. Every purchase is checked against the app's public key; only verified
 * ones are kept, and the listener always gets the whole list of owned purchases.
 */
public class BillingManager implements PurchasesUpdatedListener {

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onConsumeFinished(String token, int responseCode);
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity activity;
    private final BillingUpdatesListener billingUpdatesListener;
    private final BillingClient billingClient;
    private final List<Purchase> purchases = new ArrayList<>();

    public BillingManager(Activity activity, final BillingUpdatesListener billingUpdatesListener) {
        this.activity = activity;
        this.billingUpdatesListener = billingUpdatesListener;
        // setListener(this) sends the results of every purchase flow to onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // On any other setup code the listener is never told and no purchases are queried,
                // so the list stays empty.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    billingUpdatesListener.onBillingClientSetupFinished();
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPurchases() {
        // Clearing first lets a repeated query rebuild the list instead of growing it. In-app
        // results come before subscriptions in the one list.
        purchases.clear();
        for (String skuType : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
            // A type whose query fails is skipped, and the listener is still called with what the
            // other type returned.
            if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
                for (Purchase purchase : result.getPurchasesList()) handlePurchase(purchase);
            }
        }
        billingUpdatesListener.onPurchasesUpdated(purchases);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> newPurchases) {
        // A non-OK code, such as a cancelled flow, or a null list reaches no listener. New
        // purchases are appended to the list as it stands, without clearing it.
        if (responseCode == BillingClient.BillingResponse.OK && newPurchases != null) {
            for (Purchase purchase : newPurchases) handlePurchase(purchase);
            billingUpdatesListener.onPurchasesUpdated(purchases);
        }
    }

    private void handlePurchase(Purchase purchase) {
        if (!isSignatureValid(purchase)) {
            // A rejected purchase is only recorded with its SKU; the listener never sees it.
            FirebaseCrashlytics.getInstance().recordException(new Exception("Purchase signature invalid: " + purchase.getSku()));
            return;
        }
        purchases.add(purchase);
    }

    private boolean isSignatureValid(Purchase purchase) {
        try {
            // Errors thrown while parsing the key or signature count as a failed check instead of
            // propagating.
            return Security.verifyPurchase(AppLib.INAP_BILLING_KEY, purchase.getOriginalJson(), purchase.getSignature());
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    public void initiatePurchaseFlow(String skuId, String billingType) {
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build());
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build(), listener);
    }

    public void consumeAsync(String purchaseToken) {
        // The client's (responseCode, token) arguments are reordered to the listener's (token,
        // responseCode).
        billingClient.consumeAsync(purchaseToken, (responseCode, token) -> billingUpdatesListener.onConsumeFinished(token, responseCode));
    }

    public void destroy() {
        billingClient.endConnection();
    }
}
