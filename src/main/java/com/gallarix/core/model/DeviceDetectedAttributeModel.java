/*
 * Mutable record of one detected device attribute, with public fields for the attribute, its
 * threat factors and message details. It also has a constant table name and an id that stays null
 * until assigned. The no-argument constructor leaves every field null, and the other constructor
 * fills only the six core fields; the threat id, message fields and client identifier are left for
 * callers to assign. equals and hashCode cover the same fourteen fields, including id and the
 * event timestamp, so two records differing only in id are not equal.
 */
package com.gallarix.core.model;

import java.util.List;

import app.util.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DeviceDetectedAttributeModel {

    final public static String TABLE_NAME = "device_detected_attribute";
    public Long                id;

    public String mAttributeId;
    public String mType;
    public String mValue;
    public String mState;
    public List<String> mThreatFactors;
    /**
     * Private, unlike its neighbours: the accessors pass values through ModelUtils.notNull, while
     * init, equals, hashCode and toString use the field directly.
     */
    private Long mEventTimestamp;
    public String mThreatId;
    public String mMsgThreadId;
    public String mMsgAddress;
    public String mMsgDate;
    public List<String> mMsgURLs;
    public String mMsgType;
    public String mClientIdentifier;

    public DeviceDetectedAttributeModel() {
        // empty
    }

    /**
     * The primitive timestamp is boxed into mEventTimestamp, so this constructor never stores null
     * there.
     */
    public DeviceDetectedAttributeModel(String type, String attributeId, String value, String state, List<String> threatFactors, long timestamp) {
        init(type, attributeId, value, state, threatFactors, timestamp);
    }

    private void init(String type, String attributeId, String value, String state, List<String> threatFactors, long timestamp) {
        this.mType = type;
        this.mAttributeId = attributeId;
        this.mValue = value;
        this.mState = state;
        this.mThreatFactors = threatFactors;
        this.mEventTimestamp = timestamp;
    }

    @Override
    public String toString() {
        return "DeviceDetectedAttributeModel{" +
                       "id=" + id +
                       ", mAttributeId='" + mAttributeId + '\'' +
                       ", mType='" + mType + '\'' +
                       ", mValue='" + mValue + '\'' +
                       ", mState='" + mState + '\'' +
                       ", mThreatFactors=" + mThreatFactors +
                       ", mEventTimestamp=" + mEventTimestamp +
                       ", mThreatId='" + mThreatId + '\'' +
                       ", mMsgThreadId='" + mMsgThreadId + '\'' +
                       ", mMsgAddress='" + mMsgAddress + '\'' +
                       ", mMsgDate='" + mMsgDate + '\'' +
                       ", mMsgURLs=" + mMsgURLs +
                       ", mMsgType='" + mMsgType + '\'' +
                       ", mClientIdentifier='" + mClientIdentifier + '\'' +
                       '}';
    }

    @Override
    public int hashCode() {
        // Uses commons-lang HashCodeBuilder with initial value 17 and multiplier 37, fed the same
        // fields in the same order as equals; null fields are accepted, and the lists contribute
        // their own hashCode.
        return new HashCodeBuilder(17, 37)
                       .append(id)
                       .append(mAttributeId)
                       .append(mType)
                       .append(mValue)
                       .append(mState)
                       .append(mThreatFactors)
                       .append(mEventTimestamp)
                       .append(mThreatId)
                       .append(mMsgThreadId)
                       .append(mMsgAddress)
                       .append(mMsgDate)
                       .append(mMsgURLs)
                       .append(mMsgType)
                       .append(mClientIdentifier)
                       .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Requires the exact same runtime class, so an instance of a subclass never equals a plain
        // DeviceDetectedAttributeModel.
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;
        DeviceDetectedAttributeModel rhs = (DeviceDetectedAttributeModel) obj;
        // Compares all fields pairwise through app.util.EqualsBuilder; when adding a field, add it
        // both here and in hashCode so the two stay consistent.
        return new EqualsBuilder()
                       .appendObject(id, rhs.id)
                       .appendObject(mAttributeId, rhs.mAttributeId)
                       .appendObject(mType, rhs.mType)
                       .appendObject(mValue, rhs.mValue)
                       .appendObject(mState, rhs.mState)
                       .appendObject(mThreatFactors, rhs.mThreatFactors)
                       .appendObject(mEventTimestamp, rhs.mEventTimestamp)
                       .appendObject(mThreatId, rhs.mThreatId)
                       .appendObject(mMsgThreadId, rhs.mMsgThreadId)
                       .appendObject(mMsgAddress, rhs.mMsgAddress)
                       .appendObject(mMsgDate, rhs.mMsgDate)
                       .appendObject(mMsgURLs, rhs.mMsgURLs)
                       .appendObject(mMsgType, rhs.mMsgType)
                       .appendObject(mClientIdentifier, rhs.mClientIdentifier)
                       .isEqual();
    }

    public Long getEventTimestamp() {
        return ModelUtils.notNull(mEventTimestamp);
    }

    public void setEventTimestamp(Long eventTimestamp) {
        this.mEventTimestamp = ModelUtils.notNull(eventTimestamp);
    }

}
