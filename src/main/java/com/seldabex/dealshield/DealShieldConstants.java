/*
 * Interface fields are implicitly public static final, so implementers share these strings as
 * compile-time constants.
 */
package com.seldabex.dealshield;

public interface DealShieldConstants {
    public String SERVER_NAME = "https://api.example";
    public String hello = "helloProd";

    String GA_KEY = "UA-00000000-0";
}
