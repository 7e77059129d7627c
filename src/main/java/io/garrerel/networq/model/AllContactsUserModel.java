/*
 * Plain holder of a user's display fields for list rows; every field is null until its setter
 * runs, and nothing is checked or converted. The Twitter friends screen fills only the id and full
 * name, so adapters must tolerate nulls in the others.
 */
package io.garrerel.networq.model;

/**
 * A user as shown in contact, follower, message and post lists. Color is a decimal ARGB string.
 */
public class AllContactsUserModel {

    /**
     * Id of the user; for rows from the Twitter friends screen it is the network's id without the
     * "tw_" prefix.
     */
    private String mId;
    private String mUserFullName;
    private String mImageURL;
    private String mJobTitle;
    private String mCompanyName;
    private String mCompanyLogoURL;
    /**
     * Stored as text, so a decimal ARGB value such as "-16777216" (0xFF000000, opaque black) must
     * be parsed, for example with Integer.parseInt, before use as a color.
     */
    private String mColor;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getUserFullName() {
        return mUserFullName;
    }

    public void setUserFullName(String userFullName) {
        mUserFullName = userFullName;
    }

    public String getImageURL() {
        return mImageURL;
    }

    public void setImageURL(String imageURL) {
        mImageURL = imageURL;
    }

    public String getJobTitle() {
        return mJobTitle;
    }

    public void setJobTitle(String jobTitle) {
        mJobTitle = jobTitle;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyName(String companyName) {
        mCompanyName = companyName;
    }

    public String getCompanyLogoURL() {
        return mCompanyLogoURL;
    }

    public void setCompanyLogoURL(String companyLogoURL) {
        mCompanyLogoURL = companyLogoURL;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        mColor = color;
    }
}
