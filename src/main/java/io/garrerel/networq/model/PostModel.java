/*
 * Plain holder for one status post with its text, image and like and comment totals; the author id
 * and image have setters only, so this class does not hand them back.
 */
package io.garrerel.networq.model;

/**
 * A status post. DateAdded is an epoch-millisecond string.
 */
public class PostModel {

    private String mId;
    private String mStatus;
    /**
     * Kept as text, so it must be parsed to a long before use as a time.
     */
    private String mDateAdded;
    /**
     * Both counts are Strings; changing them, for example after a like, means parsing, adjusting
     * and storing the new text.
     */
    private String mLikesCount;
    private String mCommentsCount;
    private String mUserID;
    private String mImage;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getDateAdded() {
        return mDateAdded;
    }

    public void setDateAdded(String dateAdded) {
        mDateAdded = dateAdded;
    }

    public String getLikesCount() {
        return mLikesCount;
    }

    public void setLikesCount(String likesCount) {
        mLikesCount = likesCount;
    }

    public String getCommentsCount() {
        return mCommentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        mCommentsCount = commentsCount;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public void setImage(String image) {
        mImage = image;
    }
}
