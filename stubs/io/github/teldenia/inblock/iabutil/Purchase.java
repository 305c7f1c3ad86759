/*
 * Stand-in for the Google Play billing client, which can't be had here: an owned item. The
 * stand-in never sells anything, so it never makes one.
 */
package io.github.teldenia.inblock.iabutil;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
