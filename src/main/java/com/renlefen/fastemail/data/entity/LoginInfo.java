package com.renlefen.fastemail.data.entity;

public class LoginInfo {
    public String username;
    public String password;
}
