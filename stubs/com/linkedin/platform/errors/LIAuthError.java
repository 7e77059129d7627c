// Stand-in for the LinkedIn Mobile SDK's LIAuthError; the stand-in sign-in never fails, so none is made.
package com.linkedin.platform.errors;

public class LIAuthError {
}
