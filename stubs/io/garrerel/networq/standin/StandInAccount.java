// Stand-in for the one social account that the Facebook, Twitter and LinkedIn sign-in stand-ins sign in.
// Its id, name and email come from system properties (networq.social.*), its birthday and gender are fixed;
// no real sign-in service is rebuilt.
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
        return "01/01/1990";
    }

    public static String gender() {
        return "unspecified";
    }
}
