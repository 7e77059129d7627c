// Stand-in for the LinkedIn Mobile SDK's LIApiError; the stand-in API never fails, so none is made.
package com.linkedin.platform.errors;

public class LIApiError extends Exception {
}
