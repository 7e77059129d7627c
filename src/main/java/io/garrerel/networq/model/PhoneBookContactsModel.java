package io.garrerel.networq.model;

/**
 * A contact read from the phone book; Image is a photo Uri string.
 */
public class PhoneBookContactsModel {

    private String mName;
    private String mImage;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }
}
