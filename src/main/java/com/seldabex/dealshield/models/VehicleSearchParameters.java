package com.seldabex.dealshield.models;

/**
 * All three fields are strings, lane included, and any may be null.
 */
public class VehicleSearchParameters {
    public String auction;
    public String lane;
    public String vin;
}
