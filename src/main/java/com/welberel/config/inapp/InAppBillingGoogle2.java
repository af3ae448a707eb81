/*
 * Google Play billing behind the InAppBilling contract: the constructor creates one
 * BillingManager, and its listener drives the rest. When setup finishes, a flag enables buyClick
 * and loadProducts, and details for in-app items and then subscriptions are fetched and stored
 * through ProdManager. Each purchases update reconciles the locally saved owned SKUs with what
 * Google reports: new purchases are stored, entries not in state 0 or no longer reported are
 * removed, and consumable items are consumed.
 */
package com.welberel.config.inapp;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welberel.config.PreferencesManager;
import com.welberel.config.ProdManager;
import com.welberel.config.inapp.google2.BillingManager;
import com.welberel.core.data.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingGoogle2 implements InAppBilling {

    Activity activity;
    BillingManager billingManager;
    /**
     * Set to true only by onBillingClientSetupFinished; until then buyClick and loadProducts do
     * nothing.
     */
    private boolean isSetupFinished = false;

    public InAppBillingGoogle2(Activity activity){
        this.activity = activity;
        initInapp();
    }

    public void buyClick(String sku){
        // Clicks that arrive before setup completes are dropped without any feedback.
        if(billingManager != null && isSetupFinished() ) {
            Product prod = ProdManager.getProductFromSku(sku);

            // An SKU unknown to ProdManager is only reported to Crashlytics, and no purchase flow
            // starts.
            if(prod == null){
                FirebaseCrashlytics.getInstance().recordException(new Exception("Product not found: " + sku));
                return;
            }

            // The SKU and type come from the Product, so ProdManager decides whether this is an
            // in-app or a subscription purchase.
            billingManager.initiatePurchaseFlow(prod.getSku(), prod.getType());
        }
    }

    public boolean isSetupFinished(){
        return isSetupFinished;
    }

    public void destroy(){
        if(billingManager != null) {
            billingManager.destroy();
        }
    }

    private void initInapp(){

        // Keeps initInapp idempotent, so each instance holds at most one BillingManager and one
        // listener.
        if(billingManager != null){
            return;
        }

        BillingManager.BillingUpdatesListener billingUpdatesListener = new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                isSetupFinished = true;
                // Loading the list of products only after all preparations with the Google Play are complete.
                loadProducts();
            }

            @Override
            public void onConsumeFinished(String token, int responseCode) { }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                List<String> allProducts = ProdManager.getFullProductList(); //in app products to process
                List<String> allConsumables = ProdManager.getConsumableProductList(); //in app consumables products to process
                List<String> ownedProductSKUs = PreferencesManager.getInstance().getPaidProductSKUs(); //local memory products
                if(ownedProductSKUs == null) ownedProductSKUs = new ArrayList<>(); //to prevent NPE

                // Collects every tracked non-consumable SKU Google reported, whatever its state;
                // the second loop uses it to find stale local entries.
                List<String> googlePurchasesSkus = new ArrayList<>(); // list with all purchases received from Google

                for(Purchase purchase : purchases){
                    String sku = purchase.getSku();

                    if(allProducts.contains(sku)) { // process in app products

                        googlePurchasesSkus.add(sku); // add to list

                        int purchaseState = 0;
                        try {
                            JSONObject purchaseObj = new JSONObject(purchase.getOriginalJson());
                            // A state of 0 is treated as purchased and any other value as not
                            // owned.
                            purchaseState = (int) purchaseObj.get("purchaseState");
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(new Exception("Unable to parse purchase json!!!"));
                        }

                        // Example: an SKU saved locally but reported in state 1 is removed; an SKU
                        // not saved locally but in state 0 is stored with its token; the other two
                        // combinations leave local data unchanged.
                        if (ownedProductSKUs.contains(sku) && purchaseState != 0) {
                            // this is locally purchased product but google indicates purchase canceled
                            ProdManager.removeOwnedProduct(sku);
                        }else if(!ownedProductSKUs.contains(sku) && purchaseState == 0){
                            // this is locally not owned but google indicates is purchased
                            ProdManager.storeOwnedProduct(sku, purchase.getPurchaseToken());
                        }

                    }else if(allConsumables.contains(sku)){
                        // process in app consumables product purchased
                        billingManager.consumeAsync(purchase.getPurchaseToken());
                    }

                }

                // Example: saved SKUs [a, b] with only a reported by Google means b is removed,
                // while a stays and is handled by the first loop.
                for(int i=0; i<ownedProductSKUs.size(); i++){
                    String sku = ownedProductSKUs.get(i);
                    if(googlePurchasesSkus.contains(sku) == false){
                        // this is locally purchased product but google indicates not purchased
                        ProdManager.removeOwnedProduct(sku);
                    }
                }

            }
        };

        // Callbacks arrive later through the listener, so isSetupFinished is still false when the
        // constructor returns.
        billingManager = new BillingManager(activity, billingUpdatesListener);

    }

    public void loadProducts(){

        // A call before setup completes is a no-op; the setup callback calls this method again
        // once billing is ready.
        if(billingManager != null && isSetupFinished()) {

            final List<Product> products = new ArrayList<>();
            // The same SKU list is sent to both queries, and each query returns details only for
            // its own SKU type.
            final List<String> productList = ProdManager.getAllInAppProductList();

            // SUBS details are requested only after the INAPP query succeeds; if either query
            // fails, nothing is stored.
            billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, productList, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> allProductsDetails) {
                    if (responseCode == BillingClient.BillingResponse.OK) {

                        billingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, productList, new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                if (responseCode == BillingClient.BillingResponse.OK) {

                                    // Subscription details are appended to the INAPP result, so
                                    // one loop builds a Product for each SKU of either type.
                                    allProductsDetails.addAll(skuDetailsList);

                                    if (allProductsDetails != null && allProductsDetails.size() > 0) {
                                        for (int i = 0; i < allProductsDetails.size(); i++) {
                                            SkuDetails skuDetails = allProductsDetails.get(i);
                                            Product product = new Product(skuDetails.getSku(), skuDetails.getPrice(), skuDetails.getType());
                                            products.add(product);
                                        }

                                        // Storing is skipped when no details came back, so an
                                        // empty response leaves any previously saved products in
                                        // place.
                                        if (products != null && products.size() > 0) {
                                            ProdManager.storeProducts(products);
                                        }
                                    }

                                }
                            }
                        });

                    }
                }
            });

        }
    }

}
