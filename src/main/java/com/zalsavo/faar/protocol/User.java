/*
 * Holds a user account as a Long id plus email and password strings, all null until set; the
 * password is kept exactly as it is passed in.
 */
package com.zalsavo.faar.protocol;

public class User {

    private Long id;
    private String email;
    private String password;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
