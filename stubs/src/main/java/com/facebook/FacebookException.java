/* Stand-in for Facebook's FacebookException (the real SDK is not served here). */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
