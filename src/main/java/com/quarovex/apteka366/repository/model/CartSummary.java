/*
 * Immutable cart totals set once in the constructor, with the payable total derived on demand
 * rather than stored.
 */
package com.quarovex.apteka366.repository.model;

public class CartSummary {
    private int skuQuantity;
    private double amount;
    private double discount;
    private int quantity;
    private double bonuses;

    public CartSummary(int skuQuantity, double amount, double discount, int quantity, double bonuses) {
        this.skuQuantity = skuQuantity;
        this.amount = amount;
        this.discount = discount;
        this.quantity = quantity;
        this.bonuses = bonuses;
    }

    public int getSkuQuantity() {
        return skuQuantity;
    }

    public double getAmount() {
        return amount;
    }

    public double getDiscount() {
        return discount;
    }

    /**
     * Recomputed on each call as amount minus discount, e.g. 500.0 - 75.5 gives 424.5; nothing
     * stops the result going negative when discount exceeds amount.
     */
    public double getTotal() {
        return amount - discount;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getBonuses() {
        return bonuses;
    }
}
