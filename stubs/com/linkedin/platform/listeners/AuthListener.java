// Stand-in for the LinkedIn Mobile SDK's AuthListener: the sign-in result listener.
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

public interface AuthListener {

    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
