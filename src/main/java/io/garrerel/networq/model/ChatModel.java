/*
 * Plain holder for one chat message with its sender, receiver and creation text. It also carries a
 * left flag that tells a view which side to draw the message on. Every field is stored exactly as
 * given.
 */
package io.garrerel.networq.model;

/**
 * One chat message; left is true for a message drawn on the left (received).
 */
public class ChatModel {

    private String mMessage;
    private String mDate_added;
    private String mReceiverID;
    private String mSenderID;
    /**
     * Has a setter only; nothing in this class reads it back.
     */
    private String mUser_id;
    /**
     * Defaults to false, so a message counts as right-side until setLeft(true) is called.
     */
    private boolean mLeft;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getDate_added() {
        return mDate_added;
    }

    public void setDate_added(String date_added) {
        mDate_added = date_added;
    }

    public String getReceiverID() {
        return mReceiverID;
    }

    public void setReceiverID(String receiverID) {
        mReceiverID = receiverID;
    }

    public String getSenderID() {
        return mSenderID;
    }

    public void setSenderID(String senderID) {
        mSenderID = senderID;
    }

    public void setUser_id(String user_id) {
        mUser_id = user_id;
    }

    public boolean isLeft() {
        return mLeft;
    }

    public void setLeft(boolean left) {
        mLeft = left;
    }
}
