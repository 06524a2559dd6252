/*
 * Groups an email address with an account and a time, keyed by the two strings concatenated
 * without a separator.
 */
package com.renlefen.fastemail.data.entity;

public class KeyParts {
    public String primaryKey;
    public String blackEmail;
    public String accountEmail;
    public long dateLong;

    public KeyParts(String blackEmail, String accountEmail, long dateLong) {
        this.primaryKey = blackEmail + accountEmail;
        this.blackEmail = blackEmail;
        this.accountEmail = accountEmail;
        this.dateLong = dateLong;
    }
}
