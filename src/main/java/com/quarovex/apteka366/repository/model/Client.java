/*
 * Customer profile parsed by Gson from the server JSON, carrying names, contacts, consent, loyalty
 * card and bonus balances, plus an auth token set locally. equals and hashCode cover the id, the
 * three names, the card number and the three bonus amounts, while areContentsTheSame narrows to
 * the bonus amounts, so DiffItem reports a change only when a balance differs. The birth date
 * arrives in Unix seconds and becomes a Date on request, and gender is kept as the raw MALE or
 * FEMALE string and turned into a label through resources.
 */
package com.quarovex.apteka366.repository.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

import androidx.core.util.ObjectsCompat;

import java.util.Date;

public class Client implements DiffItem<Client> {

    /**
     * These are the expected raw values of gender, though getGenderString checks only for MALE.
     */
    public static final String MALE = "male";
    public static final String FEMALE = "female";

    @SerializedName("id")
    private long id;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("middle_name")
    private String middleName;
    @SerializedName("gender")
    private String gender;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;
    @SerializedName("extra_phone")
    private String extraPhone;
    @SerializedName("news_agreement")
    private boolean newsAgreement;
    @SerializedName("card_number")
    private String cardNumber;
    @SerializedName("is_blocked")
    private boolean isBlocked;
    /**
     * Bonus amounts are boxed so an absent value stays null, and the comparisons treat two nulls
     * as equal.
     */
    @SerializedName("bonuses")
    private Double bonuses;
    @SerializedName("bonuses_inactive")
    private Double bonusesInactive;
    @SerializedName("bonuses_expire")
    private Double bonusesExpire;
    /**
     * Boxed like the bonus fields, so it is null when the server omits it.
     */
    @SerializedName("date_expire")
    private Integer dateExpire;
    @SerializedName("is_phone_confirmed")
    private boolean phoneConfirmed;
    /**
     * Unix time in seconds, not milliseconds, as getBirthdateDate shows.
     */
    @SerializedName("birth_date")
    private Long birthdate;

    /**
     * Carries no JSON key annotation and is left out of equals, hashCode and areContentsTheSame.
     */
    private String authToken;

    /**
     * Creates a client with only the id; every other field stays null or false.
     */
    public Client(long id) {
        this.id = id;
    }

    public Client(long id, String lastName, String firstName, String middleName, String gender, String email, String phone,
                  String extraPhone, boolean newsAgreement,
                  String cardNumber, boolean isBlocked, Double bonuses, Double bonusesInactive, Double bonusesExpire,
                  Integer dateExpire, boolean phoneConfirmed, Long birthdate) {
        this.id = id;
        this.lastName = lastName;
        this.firstName = firstName;
        this.middleName = middleName;
        this.gender = gender;
        this.email = email;
        // phone has no setter, so it is set here or by deserialization.
        this.extraPhone = extraPhone;
        this.phone = phone;
        this.newsAgreement = newsAgreement;
        this.cardNumber = cardNumber;
        this.isBlocked = isBlocked;
        this.bonuses = bonuses;
        this.bonusesInactive = bonusesInactive;
        this.bonusesExpire = bonusesExpire;
        this.dateExpire = dateExpire;
        this.phoneConfirmed = phoneConfirmed;
        this.birthdate = birthdate;
    }

    public long getId() {
        return id;
    }

    /**
     * Changing the id alters what equals, hashCode and areItemsTheSame return for this instance.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public String getExtraPhone() {
        return extraPhone;
    }

    public void setExtraPhone(String extraPhone) {
        this.extraPhone = extraPhone;
    }

    public boolean isNewsAgreement() {
        return newsAgreement;
    }

    public void setNewsAgreement(boolean newsAgreement) {
        this.newsAgreement = newsAgreement;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public Double getBonuses() {
        return bonuses;
    }

    public void setBonuses(Double bonuses) {
        this.bonuses = bonuses;
    }

    public Double getBonusesInactive() {
        return bonusesInactive;
    }

    public void setBonusesInactive(Double bonusesInactive) {
        this.bonusesInactive = bonusesInactive;
    }

    public Double getBonusesExpire() {
        return bonusesExpire;
    }

    public void setBonusesExpire(Double bonusesExpire) {
        this.bonusesExpire = bonusesExpire;
    }

    public Integer getDateExpire() {
        return dateExpire;
    }

    public void setDateExpire(Integer dateExpire) {
        this.dateExpire = dateExpire;
    }

    public boolean isPhoneConfirmed() {
        return phoneConfirmed;
    }

    public void setPhoneConfirmed(boolean phoneConfirmed) {
        this.phoneConfirmed = phoneConfirmed;
    }

    public Long getBirthdateTimestamp() {
        return birthdate;
    }

    public Date getBirthdateDate() {
        // Multiplies the seconds by 1000 in long arithmetic, e.g. 86400 becomes 86400000 ms, one
        // day after the epoch; a null birthdate yields null.
        return birthdate != null ? new Date(birthdate * 1000) : null;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGenderString(Context context) {
        // A null gender gives "-" and MALE gives label_male, but any other value, not just FEMALE,
        // gives label_female; equals is called only after the null check.
        return gender == null ? "-" : context.getString(gender.equals(MALE) ? R.string.label_male : R.string.label_female);
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    /**
     * Matches on id only, so a client whose id was changed through setId is treated as a different
     * item.
     */
    @Override
    public boolean areItemsTheSame(Client newItem) {
        return id == newItem.getId();
    }

    /**
     * Compares only the bonus fields; null bonus values are treated as equal to each other.
     */
    @Override
    public boolean areContentsTheSame(Client newItem) {
        return ObjectsCompat.equals(this.bonuses, newItem.bonuses)
                && ObjectsCompat.equals(this.bonusesInactive, newItem.bonusesInactive)
                && ObjectsCompat.equals(this.bonusesExpire, newItem.bonusesExpire);
    }

    @Override
    public Object getPayload(Client newItem) {
        return null;
    }

    /**
     * Prefixes the id with apt366_, e.g. id 42 gives apt366_42.
     */
    public String getIdForGP() {
        return "apt366_" + id;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal clients share a hash; email,
        // phone, gender and the other fields affect neither.
        return ObjectsCompat.hash(id, lastName, firstName, middleName, cardNumber, bonuses,
                bonusesInactive, bonusesExpire);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (Client.class != o.getClass()) return false;
        Client client = (Client) o;
        // Compares field by field with the null-safe ObjectsCompat.equals; editing any of these
        // fields through a setter changes equality, which matters while a client sits in a HashSet
        // or serves as a map key.
        return id == client.id && ObjectsCompat.equals(lastName, client.lastName) &&
                ObjectsCompat.equals(firstName, client.firstName) &&
                ObjectsCompat.equals(middleName, client.middleName) &&
                ObjectsCompat.equals(cardNumber, client.cardNumber) &&
                ObjectsCompat.equals(bonuses, client.bonuses) &&
                ObjectsCompat.equals(bonusesInactive, client.bonusesInactive) &&
                ObjectsCompat.equals(bonusesExpire, client.bonusesExpire);
    }
}
