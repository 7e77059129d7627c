// Stand-in for the LinkedIn Mobile SDK's Scope: the permissions a sign-in asks for; the stand-in sign-in
// grants them all.
package com.linkedin.platform.utils;

public class Scope {

    public static final LIPermission R_BASICPROFILE = new LIPermission("r_basicprofile");
    public static final LIPermission W_SHARE = new LIPermission("w_share");

    private final LIPermission[] mPermissions;

    private Scope(LIPermission[] permissions) {
        mPermissions = permissions;
    }

    public static Scope build(LIPermission... permissions) {
        return new Scope(permissions);
    }

    public static class LIPermission {
        private final String mName;

        public LIPermission(String name) {
            mName = name;
        }
    }
}
