// Stand-in for Twitter Kit's User model: the id and name of a Twitter user.
package com.twitter.sdk.android.core.models;

public class User {

    public final String idStr;
    public final String name;

    public User(String idStr, String name) {
        this.idStr = idStr;
        this.name = name;
    }
}
