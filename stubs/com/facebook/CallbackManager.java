// Stand-in for the Facebook SDK's CallbackManager: the stand-in LoginButton answers at once, so no
// activity result carries a sign-in and onActivityResult has nothing to hand on.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false; the SDK's returns true when a callback handles the result.
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
