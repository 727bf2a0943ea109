/*
 * Purchase entry with primitive int miles, additional days and id, each defaulting to 0.
 */
package com.seldabex.dealshield.models;

public class Purchase {
    public int miles;
    public int additional_days;
    public int id;
}
