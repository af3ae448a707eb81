/*
 * Contract for starting a purchase by SKU, reporting billing readiness, and teardown.
 */
package com.welberel.config.inapp;

public interface InAppBilling {
    void buyClick(String sku);
    boolean isSetupFinished();
    void destroy();
}
