package com.welberel.core.data;

/**
 * A product of the store with its price, as billing listed it.
 */
public class Product {
    private String sku;
    private String price;
    private String type;

    /**
     * The price stays the text billing gave, not a number. toString joins the three with spaces,
     * e.g. "gold 0.99 inapp".
     */
    public Product(String sku, String price, String type) {
        this.sku = sku;
        this.price = price;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return sku + " " + price + " " + type;
    }
}
