/*
 * An immutable value for one batch. Of its three fields, only the quantity has a getter.
 */
package com.quarovex.apteka366.repository.model;

/**
 * One batch of an item in a store's check result: its shelf life, price and quantity.
 */
public class Consignment {

    /**
     * Shelf life and price are boxed, so they may be null. The quantity is a primitive and cannot
     * be null.
     */
    private final Long shelfLife;
    private final Double price;
    private final int quantity;

    public Consignment(Long shelfLife, Double price, int quantity) {
        this.shelfLife = shelfLife;
        this.price = price;
        this.quantity = quantity;
    }

    public int getQuantity() {
        return quantity;
    }
}
