/*
 * Item is one catalog product, filled from server JSON through Gson field names, turned into
 * ContentValues for local storage, and used as a DiffItem so list adapters can tell which rows
 * changed. It also builds display text: labeled key/value info rows, a price string that can stack
 * a struck-out price above the current one, and a run of badge-styled sticker names.
 * setQuantityInCart and setFavorite switch the private status from CLEAN to DIRTY. From then on
 * equals reports this instance unequal to any other object.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.api.response.JsonExclude;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui2.ViewUtils;
import com.quarovex.apteka366.ui.CrossedPriceSpan;
import com.quarovex.apteka366.ui.CustomTypefaceSpan;
import com.quarovex.apteka366.ui.RoundedBadgeSpan;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

import java.util.ArrayList;
import java.util.List;

public class Item implements DiffItem<Item>, Versioned {

    @JsonExclude private List<Long> actMattersIds = new ArrayList<>();
    /**
     * Filled one entry at a time by addActMatters and joined by getInfo in insertion order; the
     * getter hands out this same list.
     */
    @JsonExclude private List<Actmatter> actMatters = new ArrayList<>();
    @JsonExclude private List<Sticker> stickers = new ArrayList<>();
    /**
     * Starts CLEAN and becomes DIRTY on the first cart-quantity or favorite change; equals depends
     * on it.
     */
    private Status status = Status.CLEAN;
    private boolean isFavorite = false;
    /**
     * Row identity for areItemsTheSame and equals; toContentValues writes it under the column
     * real_id, not id.
     */
    @SerializedName("id") private long id;
    @SerializedName("name") @JsonExclude private String name;
    @SerializedName("group_id") @JsonExclude private long groupId;
    @SerializedName("is_otc") @JsonExclude private boolean isOtc;
    @SerializedName("code") @JsonExclude private String code;
    @SerializedName("min_age") @JsonExclude private String minAge;
    @SerializedName("use_method") @JsonExclude private String useMethod;
    @SerializedName("pack_quantity") @JsonExclude private String packQuantity;
    @SerializedName("shelf_life") @JsonExclude private String shelfLife;
    @SerializedName("instruction") @JsonExclude private String instruction;
    @SerializedName("detail_descr") @JsonExclude private String detailDescr;
    @JsonExclude private String detailImageUrl;
    @SerializedName("rating") @JsonExclude private double rating;
    @JsonExclude private String barcode;
    @SerializedName("sort") @JsonExclude private int sort;
    @SerializedName("is_deleted") @JsonExclude private boolean isDeleted;
    @SerializedName("version") @JsonExclude private Long version;
    @JsonExclude private String measureName;
    @JsonExclude private String brandName;
    @JsonExclude private double price;
    @JsonExclude private double bonuses;
    @SerializedName("brand_id") @JsonExclude private long brandId;
    @JsonExclude private double discountPrice;
    @JsonExclude private double crossedPrice;
    @JsonExclude private int storesQuantity;
    @JsonExclude private int availableCount;
    /**
     * Serialized under the JSON key quantity; setQuantityInCart keeps it at zero or above, and it
     * is the value getPayload hands to the adapter.
     */
    @SerializedName("quantity") private int quantityInCart;
    @SerializedName("is_main") @JsonExclude private boolean isMain;
    /**
     * A boxed Boolean, so null means "not stated": getInfo then omits the prescription row instead
     * of showing yes or no.
     */
    @SerializedName("is_recipe") @JsonExclude private Boolean recipe;
    /**
     * Final and assigned only by the constructor, so it cannot change after creation.
     */
    @JsonExclude private final long rootGroupId;
    @SerializedName("country_id") @JsonExclude private long countryId;
    @JsonExclude private String countryName;
    @SerializedName("substance_form_id") @JsonExclude private long substanceFormId;
    @JsonExclude private String substanceName;
    @JsonExclude private String dragform;
    @JsonExclude private int bookingCount;
    @JsonExclude private int onlineOrderCount;
    private boolean isGift;


    /**
     * The constructor leaves groupId, sort, isDeleted, measureName and dragform at their defaults
     * (0, false or null) and status at CLEAN. brandId arrives as an int and is widened to long.
     */
    public Item(long id, String name, String detailDescr, String detailImageUrl, boolean isOtc, String code,
                String minAge, String useMethod, String packQuantity, String shelfLife, String instruction,
                double rating, String barcode, Long version, int brandId, String brandName, double price, double bonuses,
                double discountPrice, double crossedPrice, int storesQuantity, int availableCount, int bookingCount, int onlineOrderCount, int quantityInCart,
                long rootGroupId, boolean isMain, boolean isFavorite, long countryId, String countryName, long substanceFormId, String substanceName, Boolean recipe, boolean isGift){
        this.id = id;
        this.name = name;
        this.isOtc = isOtc;
        this.code = code;
        this.minAge = minAge;
        this.useMethod = useMethod;
        this.packQuantity = packQuantity;
        this.shelfLife = shelfLife;
        this.instruction = instruction;
        this.detailDescr = detailDescr;
        this.detailImageUrl = detailImageUrl;
        this.rating = rating;
        this.barcode = barcode;
        this.version = version;
        this.brandName = brandName;
        this.price = price;
        this.bonuses = bonuses;
        this.brandId = brandId;
        this.discountPrice = discountPrice;
        this.crossedPrice = crossedPrice;
        this.storesQuantity = storesQuantity;
        this.availableCount = availableCount;
        this.quantityInCart = quantityInCart;
        this.isMain = isMain;
        this.isFavorite = isFavorite;
        this.recipe = recipe;
        this.rootGroupId = rootGroupId;
        this.countryId = countryId;
        this.countryName = countryName;
        this.substanceFormId = substanceFormId;
        this.substanceName = substanceName;
        this.bookingCount = bookingCount;
        this.onlineOrderCount = onlineOrderCount;
        this.isGift = isGift;
    }

    /**
     * Appends without checking for duplicates, so adding the same substance twice shows it twice
     * in getInfo.
     */
    public void addActMatters(Actmatter actmatter){
        this.actMatters.add(actmatter);
    }

    /**
     * When this instance is DIRTY, equals returns false for any other object, even one with
     * identical fields. The identity check above still returns true for itself. Doubles go through
     * Double.compare, so NaN equals NaN while 0.0 and -0.0 differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Item.class != o.getClass()) return false;

        if (status != Status.CLEAN) return false;

        Item item = (Item) o;

        if (id != item.id) return false;
        if (Double.compare(item.rating, rating) != 0) return false;
        if (sort != item.sort) return false;
        if (Double.compare(item.price, price) != 0) return false;
        if (Double.compare(item.discountPrice, discountPrice) != 0) return false;
        if (name != null ? !name.equals(item.name) : item.name != null) return false;
        if (detailDescr != null ? !detailDescr.equals(item.detailDescr) : item.detailDescr != null) return false;
        if (detailImageUrl != null ? !detailImageUrl.equals(item.detailImageUrl) : item.detailImageUrl != null) return false;
        if (barcode != null ? !barcode.equals(item.barcode) : item.barcode != null) return false;
        if (measureName != null ? !measureName.equals(item.measureName) : item.measureName != null) return false;
        if (isFavorite != item.isFavorite) return false;

        return quantityInCart == item.quantityInCart;

    }

    /**
     * Builds the usual 31-multiplier hash; each long or double is folded to an int by XOR-ing its
     * high and low 32 bits.
     */
    @Override public int hashCode() {
        int result;
        long temp;
        result = (int) (id ^ (id >>> 32));
        // Like equals, a null among name, detailDescr, detailImageUrl, barcode, version and
        // measureName is tolerated and contributes 0.
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (int) (groupId ^ (groupId >>> 32));
        result = 31 * result + (detailDescr != null ? detailDescr.hashCode() : 0);
        result = 31 * result + (detailImageUrl != null ? detailImageUrl.hashCode() : 0);
        temp = Double.doubleToLongBits(rating);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (barcode != null ? barcode.hashCode() : 0);
        result = 31 * result + sort;
        result = 31 * result + (isDeleted ? 1 : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (measureName != null ? measureName.hashCode() : 0);
        temp = Double.doubleToLongBits(price);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(discountPrice);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + quantityInCart;
        return result;
    }

    /**
     * Persists only catalog attributes. Price, bonuses, stock counts, cart quantity and favorite
     * state are not written. name_lower comes from String.toLowerCase, which uses the default
     * locale, and a null name stays null.
     */
    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("real_id", id);
        values.put("name", name);
        values.put("name_lower", name != null ? name.toLowerCase() : null);
        values.put("detail_descr", detailDescr);
        values.put("sort", sort);
        values.put("code", code);
        values.put("min_age", minAge);
        values.put("use_method", useMethod);
        values.put("pack_quantity", packQuantity);
        values.put("shelf_life", shelfLife);
        values.put("instruction", instruction);
        // A null recipe is stored as a null column value rather than false.
        values.put("recipe", recipe);
        values.put("version", version);
        values.put("brand_id", brandId);
        values.put("country_id", countryId);
        values.put("substance_form_id", substanceFormId);
        values.put("is_deleted", isDeleted);
        return values;
    }

    /**
     * Rows count as the same product when only the ids match, whatever else differs.
     */
    @Override
    public boolean areItemsTheSame(Item other) {
        return id == other.id;
    }

    /**
     * Only price, discount price, cart quantity and favorite decide whether a row is rebound; a
     * change to name or rating alone counts as the same content. Doubles are compared with ==.
     */
    @Override
    public boolean areContentsTheSame(Item other) {
        return getPrice() == other.getPrice()
                && getDiscountPrice() == other.getDiscountPrice()
                && getQuantityInCart() == other.getQuantityInCart()
                && isFavorite() == other.isFavorite();
    }

    /**
     * Returns this item's cart quantity regardless of other, so a partial rebind can update just
     * the quantity.
     */
    @Override
    public Object getPayload(Item other) {
        return quantityInCart;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getOtc() {
        return isOtc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getGroupId() {
        return groupId;
    }

    public boolean hasBadge() {
        return isMain;
    }

    /**
     * True only when crossedPrice is nonzero and above price. For example, price 100 with
     * crossedPrice 120 gives true, while crossedPrice 90 or 100 gives false.
     */
    public boolean hasCrossedPrice() {
        return crossedPrice != 0D && !(crossedPrice <= price);
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getMinAge() {
        return minAge;
    }

    public String getPackQuantity() {
        return packQuantity;
    }

    public String getUseMethod() {
        return useMethod;
    }

    public String getShelfLife() {
        return shelfLife;
    }

    public String getMeasureName() {
        return measureName;
    }

    public String getDetailImageUrl() {
        return detailImageUrl;
    }

    /**
     * Trims surrounding whitespace on each call; the stored value is left untrimmed.
     */
    public String getDetailDescr() {
        return detailDescr != null ? detailDescr.trim() : null;
    }

    public long getRootGroupId() {
        return rootGroupId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public double getCrossedPrice() {
        return crossedPrice;
    }

    public int getQuantityInCart() {
        return quantityInCart;
    }

    public int getStoresQuantity() {
        return storesQuantity;
    }

    public double getBonuses() {
        return bonuses;
    }

    /**
     * A count of zero or below means unavailable.
     */
    public boolean isAvailable() {
        return availableCount > 0;
    }

    public double getRating() {
        return rating;
    }

    public long getBrandId() {
        return brandId;
    }

    /**
     * Negative input is clamped, so -1 stores 0. The item is marked DIRTY even when the value does
     * not change.
     */
    public void setQuantityInCart(int quantityInCart) {
        status = Status.DIRTY;
        this.quantityInCart = quantityInCart < 0 ? 0 : quantityInCart;
    }

    public long getCountryId() {
        return countryId;
    }

    public long getSubstanceFormId() {
        return substanceFormId;
    }

    public String getSubstanceName() {
        return substanceName;
    }

    public String getDragform() {
        return dragform;
    }

    public void setDragform(String dragform) {
        this.dragform = dragform;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Returns the live list, so callers add ids to it directly.
     */
    public List<Long> getActMattersIds() {
        return actMattersIds;
    }

    public List<Actmatter> getActMatters() {
        return actMatters;
    }

    public int getBookingCount() {
        return bookingCount;
    }

    public int getOnlineOrderCount() {
        return onlineOrderCount;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /**
     * Accepts null; getStickersString then produces an empty result.
     */
    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * Marks the item DIRTY even when the flag is unchanged, which switches equals off for this
     * instance.
     */
    public void setFavorite(boolean favorite) {
        status = Status.DIRTY;
        isFavorite = favorite;
    }

    public boolean isGift() {
        return isGift;
    }

    public Boolean getRecipe() {
        return recipe;
    }

    public void setRecipe(Boolean recipe) {
        this.recipe = recipe;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    /**
     * Adds rows in a fixed order: brand, country, form, active substances, minimum age, use
     * method, pack quantity, then prescription. Any text that is null or empty is skipped, so the
     * result may be empty but never null.
     */
    public List<InfoKeyValue> getInfo(Context context) {
        final List<InfoKeyValue> info = new ArrayList<>();

        if (!TextUtils.isEmpty(brandName)) {
            info.add(new InfoKeyValue(context.getString(R.string.key_brand), brandName));
        }

        if (!TextUtils.isEmpty(countryName)) {
            info.add(new InfoKeyValue(context.getString(R.string.key_country), countryName));
        }

        if (!TextUtils.isEmpty(dragform)) {
            info.add(new InfoKeyValue(context.getString(R.string.key_form), dragform));
        }

        // Joins substance names with newlines, so names A and B give "A\nB". With no substances
        // the builder stays empty and the row below is skipped.
        StringBuilder stringBuilder = new StringBuilder();
        if (actMatters.size() > 0) {
            stringBuilder.append(actMatters.get(0).getName());
            for (int i = 1; i < actMatters.size(); i++) {
                stringBuilder.append("\n").append(actMatters.get(i).getName());
            }
        }

        if (!TextUtils.isEmpty(stringBuilder)) {
            info.add(new InfoKeyValue(context.getString(R.string.key_actmatter), stringBuilder.toString()));
        }

        if (!TextUtils.isEmpty(minAge)) {
            info.add(new InfoKeyValue(context.getString(R.string.key_min_age), minAge));
        }

        if (!TextUtils.isEmpty(useMethod)) {
            info.add(new InfoKeyValue(context.getString(R.string.key_use_method), useMethod));
        }

        if (!TextUtils.isEmpty(packQuantity)) {
            info.add(new InfoKeyValue(context.getString(R.string.key_pack_quantity), packQuantity));
        }

        // Only a non-null recipe produces a row, shown as the localized yes or no string.
        if (recipe != null){
            info.add(new InfoKeyValue(context.getString(R.string.key_recipe), context.getString(recipe ? R.string.button_yes : R.string.button_no)));
        }

        return info;
    }

    /**
     * Picks one of three layouts. A price that is not above zero (0, negative or NaN) gives the
     * not-available label. A crossedPrice of 0 or equal to price gives just the formatted price.
     * Anything else gives the two-line layout. Unlike hasCrossedPrice, a crossedPrice below price
     * also takes the two-line branch.
     */
    public CharSequence getPriceString(Context context){
        if (!(price > 0d)) {
            return context.getString(R.string.label_not_available);
        } else if (crossedPrice == 0 || crossedPrice == price) {
            final SpannableStringBuilder priceString = new SpannableStringBuilder();
            priceString.append(ViewUtils.formatPrice(context, price));
            return priceString;
        } else {
            final String priceStr = ViewUtils.formatPrice(context, price);
            final String priceCrossedStr = ViewUtils.formatPrice(context, crossedPrice);

            final int grayColor = ContextCompat.getColor(context, R.color.grey_text_color);
            final int accentColor = ContextCompat.getColor(context, R.color.palette7);
            final int strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.stroke_line_width);
            // The old price is drawn at 72% of normal size, and the same factor is handed to
            // CrossedPriceSpan.
            final float coefficient = 0.72f;

            final SpannableStringBuilder ssb = new SpannableStringBuilder();

            // Crossed-out old price on the first line, current price below it
            ssb.append(priceCrossedStr);
            // Both spans are set before the newline and current price are appended.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps them from growing over that appended text, so only
            // the old price is shrunk and struck.
            ssb.setSpan(new RelativeSizeSpan(coefficient), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new CrossedPriceSpan(grayColor, accentColor, strokeWidth, coefficient), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append("\n").append(priceStr);

            return ssb;
        }
    }

    /**
     * Uppercases each sticker name, gives it a rounded badge span and the medium typeface span,
     * then appends delimiter. The delimiter also follows the last sticker, so a non-empty result
     * ends with it. Null or empty stickers give an empty builder.
     */
    public CharSequence getStickersString(Context context, String delimiter) {
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A pixel size taken from the base_4 dimension and passed to each RoundedBadgeSpan.
        final int relativeSize = context.getResources().getDimensionPixelSize(R.dimen.base_4);
        final Typeface medium = ResourcesCompat.getFont(context, R.font.robotomedium);
        final CustomTypefaceSpan mediumSpan = new CustomTypefaceSpan("", medium);

        if (stickers != null) {
            for (int i = 0; i < stickers.size(); i++) {
                final Sticker sticker = stickers.get(i);

                // The span range is measured before the delimiter is appended, so the badge covers
                // just the name.
                final int startIndex = ssb.length();
                final String stickerName = sticker.getName().toUpperCase();
                ssb.append(stickerName);
                final int endIndex = startIndex + stickerName.length();

                int backgroundColor;
                try {
                    // A null color string falls back to "#FFFFFF". A string Color.parseColor
                    // rejects is logged and replaced with gray for the background.
                    backgroundColor = Color.parseColor(sticker.getBackgroundColor() != null ? sticker.getBackgroundColor() : "#FFFFFF");
                } catch (Throwable e) {
                    Log.d("DEBUG_TAG", "Unknown background color: " + sticker.getBackgroundColor());
                    backgroundColor = Color.GRAY;
                }

                int textColor;
                try {
                    // The same fallback applies to the text color, except that an unparseable
                    // value becomes white.
                    textColor = Color.parseColor(sticker.getTextColor() != null ? sticker.getTextColor() : "#FFFFFF");
                } catch (Throwable e) {
                    Log.d("DEBUG_TAG", "Unknown text color: " + sticker.getTextColor());
                    textColor = Color.WHITE;
                }

                ssb.setSpan(new RoundedBadgeSpan(backgroundColor, textColor, relativeSize), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(mediumSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                ssb.append(delimiter);
            }
        }

        return ssb;
    }

    /**
     * Tracks whether cart quantity or favorite state has been changed on this instance.
     */
    private enum  Status {
        CLEAN,
        DIRTY
    }
}
