/*
 * Immutable pair of a code number and optional caption text, compared by value so equal barcodes
 * match in sets and map keys.
 */
package com.quarovex.apteka366.repository.model;

public class Barcode {

    private final String number;
    private final String underText;

    public Barcode(String number) {
        this(number, null);
    }

    public Barcode(String number, String underText) {
        this.number = number;
        this.underText = underText;
    }

    public String getNumber() {
        return number;
    }

    public String getUnderText() {
        return underText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (Barcode.class != o.getClass()) return false;
        Barcode barcode = (Barcode) o;
        // number must be non-null because equals and hashCode dereference it directly; underText
        // may be null, and two null captions compare equal.
        if (!number.equals(barcode.number)) return false;
        return underText != null ? underText.equals(barcode.underText) : barcode.underText == null;
    }

    @Override
    public int hashCode() {
        int result = number.hashCode();
        result = 31 * result + (underText != null ? underText.hashCode() : 0);
        return result;
    }
}
