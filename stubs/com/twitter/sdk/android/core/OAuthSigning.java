// Stand-in for Twitter Kit's OAuthSigning: the app only declares a field of this type and never uses it.
package com.twitter.sdk.android.core;

public class OAuthSigning {
}
