// Stand-in for the sign-in service's error type.
package com.facebook;

public class FacebookException extends RuntimeException {
}
