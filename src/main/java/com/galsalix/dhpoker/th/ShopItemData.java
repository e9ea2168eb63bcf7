/*
 * Holds two item identifier strings and has no methods of its own.
 */
package com.galsalix.dhpoker.th;

public class ShopItemData {
    private String normalId;
    private String extarId;
}
