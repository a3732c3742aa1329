/*
 * A sticker label that adds a text color and a background color to BaseEntity's id, name and
 * version, and putContentValues writes the two colors as extra columns.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

public class Sticker extends BaseEntity<Sticker> {
    @SerializedName("text_color")
    private String textColor;

    @SerializedName("background_color")
    private String backgroundColor;

    public Sticker(long id, String name, Long version, String textColor,
                   String backgroundColor) {
        super(id, name, version);

        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    @Override
    void putContentValues(ContentValues values) {
        values.put("text_color", textColor);
        // The background color column is named bg_color, not background_color as in the JSON.
        values.put("bg_color", backgroundColor);
    }

    public String getTextColor() {
        // Trims stray whitespace, so textColor must be non-null or trim throws
        // NullPointerException; the same holds for backgroundColor below.
        return textColor.trim();
    }

    public String getBackgroundColor() {
        return backgroundColor.trim();
    }

    @Override
    public boolean areItemsTheSame(Sticker newItem) {
        return getId() == newItem.getId();
    }

    @Override
    public boolean areContentsTheSame(Sticker newItem) {
        return true;
    }

    @Override
    public Object getPayload(Sticker newItem) {
        return null;
    }
}
