/* Stand-in for Facebook's FacebookException (Facebook's login screen and servers cannot be reached here). */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
