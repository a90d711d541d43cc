/*
 * Supplies a username and password, with reset to renew them.
 */
package com.zalsavo.faar.service.user.privateapi;

public interface UserCredential {

    String getUsername();

    String getPassword();

    void reset();
}
