/*
 * Plain holder for one event's listing, location, pricing and schedule fields, filled by whichever
 * source produced the event. Nearly every value is kept as a String, unparsed, so numbers, flags
 * and dates must be converted by the caller. The isSourceNetwork flag tells a reader which date
 * format to expect in the start and end dates. Several fields, such as price type, coordinates,
 * deleted flag and date added, can be set but have no getter here.
 */
package io.garrerel.networq.model;

/**
 * One event, from the own backend (isSourceNetwork true, dates as epoch-millisecond strings) or an outside events API (UTC date strings).
 */
public class EventModel {

    private String mId;
    private String mName;
    private String mAddress;
    private String mAddress1;
    private String mCity;
    private String mState;
    private String mCountry;
    private String mZipcode;
    private String mDescription;
    /**
     * Its format depends on mIsSourceNetwork: epoch milliseconds when true, a UTC date string when
     * false, so parse it only after checking the flag.
     */
    private String mStartDate;
    private String mEndDate;
    private String mEventType;
    private String mPrice;
    private String mTime;
    private String mUrl;
    /**
     * Starts as "" rather than null, so getLive returns an empty string until it is set, unless it
     * is set to null.
     */
    private String mLive = "";
    /**
     * A String, not a boolean; callers compare its text.
     */
    private String mIsRSVP;
    private String mPriceType;
    /**
     * Latitude and longitude are kept as text with setters only; a caller needs Double.parseDouble
     * to use them as coordinates.
     */
    private String mLatitude;
    private String mLongitude;
    private String mDeleted;
    private String mDateAdded;
    /**
     * The setter stores the array reference it is given, so later changes to that array show
     * through getImagePath.
     */
    private String[] mImagePath;
    /**
     * Defaults to false, so an event that is never flagged is read as coming from an outside API.
     */
    private boolean mIsSourceNetwork;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getAddress1() {
        return mAddress1;
    }

    public void setAddress1(String address1) {
        mAddress1 = address1;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getZipcode() {
        return mZipcode;
    }

    public void setZipcode(String zipcode) {
        mZipcode = zipcode;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String endDate) {
        mEndDate = endDate;
    }

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getLive() {
        return mLive;
    }

    public void setLive(String live) {
        mLive = live;
    }

    public String getIsRSVP() {
        return mIsRSVP;
    }

    public void setIsRSVP(String isRSVP) {
        mIsRSVP = isRSVP;
    }

    public void setPriceType(String priceType) {
        mPriceType = priceType;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public void setDeleted(String deleted) {
        mDeleted = deleted;
    }

    public void setDateAdded(String dateAdded) {
        mDateAdded = dateAdded;
    }

    public String[] getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String[] imagePath) {
        mImagePath = imagePath;
    }

    public boolean isSourceNetwork() {
        return mIsSourceNetwork;
    }

    public void setIsSourceNetwork(boolean isSourceNetwork) {
        mIsSourceNetwork = isSourceNetwork;
    }
}
