package com.zalsavo.faar.service.error;

/**
 * Thrown when a user-scoped URL is asked for before there is a current user.
 */
public class UserNotFoundException extends RuntimeException {
}
