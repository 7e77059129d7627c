// Stand-in for the Facebook SDK's FacebookException; the stand-in sign-in never fails, so nothing throws it.
package com.facebook;

public class FacebookException extends RuntimeException {
}
