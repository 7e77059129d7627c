/*
 * Plain holder for one comment with its author and its post; the id and post id can be set but not
 * read through this class.
 */
package io.garrerel.networq.model;

/**
 * A comment on a post. DateAdded is an epoch-millisecond string.
 */
public class CommentModel {

    private String mId;
    private String mComment;
    private String mUserID;
    private String mPostID;
    /**
     * Kept as text, so a caller must parse it to a long before using it as a time.
     */
    private String mDateAdded;

    public void setId(String id) {
        mId = id;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public void setPostID(String postID) {
        mPostID = postID;
    }

    public String getDateAdded() {
        return mDateAdded;
    }

    public void setDateAdded(String dateAdded) {
        mDateAdded = dateAdded;
    }
}
