package com.facebook;

/** Stand-in for the Facebook SDK's FacebookException (not served by any registry). */
public class FacebookException extends RuntimeException {
}
