/*
 * Purchase request values: email, VIN and vehicle id as strings, with miles and days as nullable
 * integers.
 */
package com.seldabex.dealshield.models;

public class PurchaseParameters {
    public String email_address;
    public String VIN;
    public String VehicleID;
    public Integer Miles;
    public Integer Days;
}
