// Stand-in for Twitter Kit's TwitterAuthConfig: the app only declares a field of this type and never uses it.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
}
