/*
 * Holds only the token string returned for a user.
 */
package com.seldabex.dealshield.models;

public class User {
    public String token;
}
