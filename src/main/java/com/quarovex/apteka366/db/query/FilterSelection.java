/*
 * Holds a catalogue filter state: a chosen price range with its outer bounds and four lists of
 * checkable FilterItems for brands, forms, countries and active substances. The lists are kept by
 * reference, so checks flipped on items through the getters, or by whoever passed a list in,
 * change this selection directly. The getChecked...Ids methods turn checked entries into
 * comma-separated id strings, and isModified compares the current state with what reset restores.
 * As a Serializable type it can only be serialized when the list elements are serializable too.
 */
package com.quarovex.apteka366.db.query;

import com.quarovex.apteka366.repository.model.FilterItem;

import androidx.core.util.ObjectsCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterSelection implements Serializable {
    /**
     * Outer limits of the price range; minPrice and maxPrice are the chosen values inside them.
     */
    private double minPriceBound;
    private double minPrice;
    private double maxPriceBound;
    private double maxPrice;

    private List<FilterItem> brands;
    private List<FilterItem> forms;
    private List<FilterItem> countries;
    private List<FilterItem> activeSubs;

    /**
     * Bounds start at -1.0 while minPrice and maxPrice start at 0.0, so a fresh selection reports
     * isModified() true until the prices are set equal to the bounds or reset() copies them over.
     * Lists start empty, never null.
     */
    public FilterSelection() {
        this.minPriceBound = -1.0;
        this.maxPriceBound = -1.0;
        brands = new ArrayList<>();
        forms = new ArrayList<>();
        countries = new ArrayList<>();
        activeSubs = new ArrayList<>();
    }

    public List<FilterItem> getActiveSubs() {
        return activeSubs;
    }

    /**
     * Stores the given list itself, not a copy; a null list makes the checked-id and lookup loops
     * throw NullPointerException.
     */
    public void setActiveSubs(List<FilterItem> activeSubs) {
        this.activeSubs = activeSubs;
    }

    /**
     * Nothing here keeps minPrice within the bounds or minPriceBound below maxPriceBound.
     */
    public void setMinPriceBound(double minPriceBound) {
        this.minPriceBound = minPriceBound;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public void setMaxPriceBound(double maxPriceBound) {
        this.maxPriceBound = maxPriceBound;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    /**
     * Unchecks every item in all four lists and moves both chosen prices back to their bounds,
     * after which isModified() returns false. Items keep their place in the lists; only their
     * checked flag changes.
     */
    public void reset() {
        for (FilterItem father : brands) {
            father.setChecked(false);
        }
        for (FilterItem country : countries) {
            country.setChecked(false);
        }
        for (FilterItem form : forms) {
            form.setChecked(false);
        }
        for (FilterItem activeSub : activeSubs) {
            activeSub.setChecked(false);
        }

        setMaxPrice(getMaxPriceBound());
        setMinPrice(getMinPriceBound());
    }

    /**
     * True only when an item with this id is present and checked; hasCountry ignores the checked
     * flag.
     */
    public boolean isCountryChecked(long countryId) {
        for (FilterItem country : countries) {
            if (country.isChecked() && country.getId() == countryId) {
                return true;
            }
        }

        return false;
    }

    public boolean isBrandChecked(long brandId) {
        for (FilterItem father : brands) {
            if (father.isChecked() && father.getId() == brandId) {
                return true;
            }
        }

        return false;
    }

    public List<FilterItem> getForms() {
        return forms;
    }

    public List<FilterItem> getCountries() {
        return countries;
    }

    /**
     * Prices are compared with Double.compare, so NaN equals NaN but 0.0 differs from -0.0; lists
     * are compared with their own equals, which depends on element order and on FilterItem.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || FilterSelection.class != o.getClass()) {
            return false;
        }

        FilterSelection that = (FilterSelection) o;

        return Double.compare(that.minPriceBound, minPriceBound) == 0 &&
                Double.compare(that.minPrice, minPrice) == 0 &&
                Double.compare(that.maxPriceBound, maxPriceBound) == 0 &&
                Double.compare(that.maxPrice, maxPrice) == 0 &&
                ObjectsCompat.equals(brands, that.brands) &&
                ObjectsCompat.equals(countries, that.countries) &&
                ObjectsCompat.equals(forms, that.forms) &&
                ObjectsCompat.equals(activeSubs, that.activeSubs);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields equals compares, which keeps the two consistent.
        return ObjectsCompat.hash(minPriceBound, minPrice, maxPriceBound, maxPrice, brands, countries, forms, activeSubs);
    }

    /**
     * Returns a new list of the checked forms in their original order; changing that list leaves
     * the selection alone, though the items themselves are shared.
     */
    public List<FilterItem> getCheckedForms() {
        List<FilterItem> forms = new ArrayList<>();

        for (FilterItem form : this.forms) {
            if (form.isChecked()) {
                forms.add(form);
            }
        }

        return forms;
    }

    /**
     * Appends each checked id followed by a comma, then drops the final comma: checked ids 3 and 7
     * give "3,7", a single id 5 gives "5", and none gives an empty string, which isModified treats
     * as nothing checked.
     */
    public String getCheckedFormIds() {
        StringBuilder stringBuilder = new StringBuilder();

        for (FilterItem form : forms) {
            if (form.isChecked()) {
                stringBuilder.append(String.valueOf(form.getId()));
                stringBuilder.append(",");
            }
        }

        // The guard keeps deleteCharAt from throwing StringIndexOutOfBoundsException when nothing
        // was appended.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        return stringBuilder.toString();
    }

    public List<FilterItem> getCheckedCountries() {
        List<FilterItem> countries = new ArrayList<>();

        for (FilterItem country : this.countries) {
            if (country.isChecked()) {
                countries.add(country);
            }
        }

        return countries;
    }

    public String getCheckedCountryIds() {
        StringBuilder stringBuilder = new StringBuilder();

        for (FilterItem country : countries) {
            if (country.isChecked()) {
                // append(long) writes the same digits as the String.valueOf form used for forms
                // and brands.
                stringBuilder.append(country.getId());
                stringBuilder.append(",");
            }
        }

        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        return stringBuilder.toString();
    }

    public List<FilterItem> getCheckedBrands() {
        List<FilterItem> brands = new ArrayList<>();

        for (FilterItem father : this.brands) {
            if (father.isChecked()) {
                brands.add(father);
            }
        }

        return brands;
    }

    public String getCheckedBrandIds() {
        StringBuilder stringBuilder = new StringBuilder();

        for (FilterItem father : brands) {
            if (father.isChecked()) {
                stringBuilder.append(String.valueOf(father.getId()));
                stringBuilder.append(",");
            }
        }

        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        return stringBuilder.toString();
    }

    public List<FilterItem> getCheckedActiveSubs() {
        List<FilterItem> activeSubs = new ArrayList<>();

        for (FilterItem activeSub : this.activeSubs) {
            if (activeSub.isChecked()) {
                activeSubs.add(activeSub);
            }
        }

        return activeSubs;
    }

    public String getCheckedActiveSubIds() {
        StringBuilder stringBuilder = new StringBuilder();

        for (FilterItem activeSub : activeSubs) {
            if (activeSub.isChecked()) {
                stringBuilder.append(activeSub.getId());
                stringBuilder.append(",");
            }
        }

        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        return stringBuilder.toString();
    }

    public List<FilterItem> getBrands() {
        return brands;
    }

    public double getMinPriceBound() {
        return minPriceBound;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public double getMaxPriceBound() {
        return maxPriceBound;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    /**
     * Checks presence only, regardless of the checked flag.
     */
    public boolean isFormPresent(long formId) {
        for (FilterItem form : forms) {
            if (form.getId() == formId) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when either chosen price has moved off its bound or any list has a checked item. The
     * doubles are compared exactly, so a tiny rounding difference counts as modified; bounds 10.0
     * and 500.0 with prices 10.0 and 500.0 and nothing checked give false.
     */
    public boolean isModified() {
        return
                (maxPriceBound != maxPrice) ||
                        (minPriceBound != minPrice) ||
                        !getCheckedBrandIds().isEmpty() ||
                        !getCheckedFormIds().isEmpty() ||
                        !getCheckedCountryIds().isEmpty() ||
                        !getCheckedActiveSubIds().isEmpty();
    }

    public boolean hasCountry(long countryId) {
        for (FilterItem country : countries) {
            if (country.getId() == countryId) {
                return true;
            }
        }

        return false;
    }

    public boolean hasBrand(long fatherId) {
        for (FilterItem father : brands) {
            if (father.getId() == fatherId) {
                return true;
            }
        }

        return false;
    }

    /**
     * As with setActiveSubs, the list is stored by reference, so later changes by the caller show
     * up here.
     */
    public void setForms(List<FilterItem> forms) {
        this.forms = forms;
    }

    public void setCountries(List<FilterItem> countries) {
        this.countries = countries;
    }

    public void setBrands(List<FilterItem> brands) {
        this.brands = brands;
    }
}
