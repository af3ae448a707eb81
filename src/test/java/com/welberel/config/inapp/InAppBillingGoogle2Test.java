/*
 * Runs InAppBillingGoogle2 against the test BillingClient, which already holds one owned lifetime
 * purchase. After setup, ProdManager must hold as many products as the app's full product list,
 * with their billing types and a price. The purchase is not signed with a key the app knows, so it
 * must grant no premium, and no paid SKU may be stored.
 */
package com.welberel.config.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.welberel.config.PreferencesManager;
import com.welberel.config.ProdManager;
import com.welberel.core.data.Product;
import com.welberel.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingGoogle2Test {

    @Test
    public void storesTheProductsBillingListsAndRefusesAPurchaseWithoutAValidSignature() throws Exception {
        // a purchase that the store reports as owned, signed with no key the app knows
        BillingClient.addOwnedPurchase(new Purchase("{\"productId\":\"man_prem_lifetime_2\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}", "c2lnbmF0dXJl"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        InAppBillingGoogle2 billing = new InAppBillingGoogle2(activity);
        // Products arrive asynchronously, so the test waits until ProdManager has a list.
        Wait.until("products", () -> ProdManager.getProducts() != null);

        assertTrue(billing.isSetupFinished());
        assertEquals(ProdManager.getAllInAppProductList().size(), ProdManager.getProducts().size());
        Product lifetime = ProdManager.getProductFromSku("man_prem_lifetime_2");
        // "inapp" marks a one-time product and "subs" a subscription, as Google Play Billing names
        // the two types.
        assertEquals("inapp", lifetime.getType());
        assertEquals("subs", ProdManager.getProductFromSku("sub_prem_1y_2").getType());
        assertEquals("0.99 EUR", lifetime.getPrice());

        assertFalse(ProdManager.hasPremium());
        // Null rather than empty: no paid SKU was ever saved.
        assertNull(PreferencesManager.getInstance().getPaidProductSKUs());
    }
}
