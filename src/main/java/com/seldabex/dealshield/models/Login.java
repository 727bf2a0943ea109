/*
 * Plain data holder for the username and password strings of a login.
 */
package com.seldabex.dealshield.models;

public class Login {
    public String username;
    public String password;
}
