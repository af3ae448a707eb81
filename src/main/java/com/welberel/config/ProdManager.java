/*
 * Keeps track of which in-app products are defined and which the user owns, keeping the owned SKUs
 * in PreferencesManager. Shared static state holds a lazily computed premium flag and a cached
 * product list. storeOwnedProduct and removeOwnedProduct update the stored SKU list and the flag
 * together. A purchase can also be sent to the game server through GameRestClient. Owning any SKU
 * at all counts as having premium.
 */
package com.welberel.config;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welberel.AppLib;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.Product;
import com.welberel.net.AbstractRestClientOKHttp;
import com.welberel.net.GameRestClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

public class ProdManager {

    public static final String PRODUCT_TYPE_SUB_GOOGLE = "subs";
    public static final String PRODUCT_TYPE_FULL_GOOGLE = "inapp";

    public static final String SKU_PREM_1M = "sub_prem_1m";
    public static final String SKU_PREM_3M = "sub_prem_3m";
    public static final String SKU_PREM_6M = "sub_prem_6m";
    public static final String SKU_PREM_1Y = "sub_prem_1y";
    public static final String SKU_PREM_LIFETIME = "man_prem_lifetime";

    /**
     * This is resolved when the class is initialized, so the first use of ProdManager also creates
     * PreferencesManager and therefore needs AppLib's context.
     */
    private static PreferencesManager prefMan = PreferencesManager.getInstance();
    /**
     * null means "not yet computed"; hasPremium fills it in from the stored SKUs on first use.
     */
    private static Boolean hasPremium = null;
    private static List<String> ownedProductList;
    /**
     * Loaded from preferences on the first getProductFromSku call and then kept; storeProducts
     * does not update this field.
     */
    private static List<Product> products;

    private static List<String> fullProductList = new ArrayList<>(Arrays.asList(
            "sub_no_ad_1m",
            "sub_no_ad_6m",
            "sub_no_ad_1y",
            "sub_prem_1m_1",
            "sub_prem_3m_1",
            "sub_prem_6m_1",
            "sub_prem_1y_1",
            "man_prem_lifetime_1",
            "sub_prem_1m_2",
            "sub_prem_3m_2",
            "sub_prem_6m_2",
            "sub_prem_1y_2",
            "man_prem_lifetime_2"
    ));

    /**
     * Starts empty, so isConsumableProduct returns false for every id and getAllInAppProductList
     * has only the full list's entries.
     */
    private static List<String> consumableProductList = new ArrayList<>();

    private ProdManager() {
        // Hide default constructor
    }

    /**
     * Returns the shared list itself, so a caller that changes it also changes the result of
     * isDefinedProduct.
     */
    public static List<String> getFullProductList() {
        return fullProductList;
    }

    public static boolean isDefinedProduct(String sku) {
        return fullProductList.contains(sku);
    }

    /**
     * A SKU that is already stored returns early, with no write and no server call. Otherwise the
     * SKU is appended, saved, and the premium flag is set to true. The purchase is sent to the
     * server only when purchaseData is non-null and server config is available.
     */
    public static void storeOwnedProduct(final String productId, String purchaseData) {
        List<String> paidProducts = prefMan.getPaidProductSKUs();
        if (paidProducts == null) {
            paidProducts = new ArrayList<>();
        } else {
            if (paidProducts.contains(productId)) return; // Product already in the list
        }

        paidProducts.add(productId);
        prefMan.setPaidProductSKUs(paidProducts);
        hasPremium = true;

        if (purchaseData != null && AppLib.getGameConfig().isServerConfigAvailable())
            addPurchaseOnServer(productId, purchaseData);
    }

    /**
     * Clearing the flag before calling setHasPremium forces a recount from the stored list;
     * removing the only owned SKU therefore makes hasPremium false.
     */
    public static void removeOwnedProduct(final String productId) {
        List<String> paidProducts = prefMan.getPaidProductSKUs();
        if (paidProducts == null || !paidProducts.contains(productId))
            return; // Product not in own products's list
        if (paidProducts.remove(productId)) {
            prefMan.setPaidProductSKUs(paidProducts);
            hasPremium = null;
            setHasPremium();
        }
    }

    public static void storeProducts(final List<Product> products) {
        prefMan.setProducts(products);
    }

    public static List<Product> getProducts() {
        return prefMan.getProducts();
    }

    /**
     * A linear scan over the cached list; returns null when no products were ever stored or no
     * product has a matching SKU.
     */
    public static Product getProductFromSku(String sku) {
        Product product;
        if (products == null) {
            products = prefMan.getProducts();
            if (products == null) return null;
        }

        for (int i = 0; i < products.size(); i++) {
            product = products.get(i);
            if (product.getSku().equals(sku)) return product;
        }
        return null;
    }


    /**
     * The Boolean is unboxed on return; setHasPremium always assigns it first, so it is non-null
     * at this point.
     */
    public static boolean hasPremium() {

        if (hasPremium == null) {
            setHasPremium();
        }

        return hasPremium;
    }

    private static void setHasPremium() {
        if (hasPremium == null) {
            List<String> ownProducts = prefMan.getPaidProductSKUs();
            if (ownProducts == null || ownProducts.size() <= 0) {
                hasPremium = false;
            } else hasPremium = true;
        }
    }

    /**
     * Sends the purchase using the current player. Errors are reported to Crashlytics with the
     * product id and the response; success and transport failures are ignored.
     */
    private static void addPurchaseOnServer(final String productId, String purchaseData) {
        GameRestClient client = new GameRestClient(AppLib.getContext());
        client.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
            @Override
            public void onSuccess(String result, Response response) {
            }

            @Override
            public void onError(String error, Response response) {
                ExceptionLog exceptionLog = new ExceptionLog("Error while storing purchase on server, productId: " + productId, error, response.toString());
                FirebaseCrashlytics.getInstance().recordException(new Exception(exceptionLog.toString()));
            }

            @Override
            public void onFailure(IOException e) {
                // Do nothing right now
            }
        });
        client.addPurchase(PlayerManager.getInstance().getPlayer(true), productId, purchaseData);
    }

    public static boolean isConsumableProduct(String productId) {
        for (int i = 0; i < consumableProductList.size(); i++) {
            if (productId.equals(consumableProductList.get(i))) return true;
        }
        return false;
    }

    public static List<String> getConsumableProductList() {
        return consumableProductList;
    }

    /**
     * Builds a new list each call, full products first and then consumables, so changing the
     * result leaves the static lists untouched.
     */
    public static List<String> getAllInAppProductList() {
        List<String> productList = new ArrayList<>();
        productList.addAll(getFullProductList());
        productList.addAll(getConsumableProductList());
        return productList;
    }
}
