// Stand-in for Twitter Kit's TwitterException; the stand-in sign-in never fails, so nothing throws it.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
}
