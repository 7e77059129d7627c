/*
 * Plain holder for one notification; id, type and user id have setters only, while the read flag,
 * message and creation time can be read back.
 */
package io.garrerel.networq.model;

/**
 * A notification of the signed-in user. DateAdded is an epoch-millisecond string.
 */
public class NotificationModel {

    private String mId;
    private String mType;
    private String mUserID;
    /**
     * Kept as text rather than a boolean, so callers compare its string value to decide whether
     * the notification has been read.
     */
    private String mRead;
    private String mMessage;
    private String mDateAdded;

    public void setId(String id) {
        mId = id;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public String getRead() {
        return mRead;
    }

    public void setRead(String read) {
        mRead = read;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getDateAdded() {
        return mDateAdded;
    }

    public void setDateAdded(String dateAdded) {
        mDateAdded = dateAdded;
    }
}
