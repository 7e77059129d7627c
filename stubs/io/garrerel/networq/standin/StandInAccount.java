// Stand-in for the one social account that the Facebook, Twitter and LinkedIn sign-in stand-ins sign in.
// Its id, name, email, birthday and gender come from system properties (networq.social.*); no real sign-in
// service is rebuilt.
package io.garrerel.networq.standin;

public final class StandInAccount {

    private StandInAccount() {
    }

    public static String id() {
        return System.getProperty("networq.social.id", "1001");
    }

    public static String name() {
        return System.getProperty("networq.social.name", "Sam Stand-in");
    }

    public static String email() {
        return System.getProperty("networq.social.email", "sam@standin.example");
    }

    // Facebook's MM/DD/YYYY form.
    public static String birthday() {
        return System.getProperty("networq.social.birthday", "01/01/1990");
    }

    public static String gender() {
        return System.getProperty("networq.social.gender", "unspecified");
    }
}
