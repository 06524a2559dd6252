/*
 * Plain record pairing an account email with a signature string.
 */
package com.renlefen.fastemail.data.entity;

public class LoginInfo {
    public String accountEmail;
    public String signature;
}
