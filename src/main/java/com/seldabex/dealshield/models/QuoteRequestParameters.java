/*
 * Quote request values: vehicle, VIN and dealership ids as strings, plus an integer price.
 */
package com.seldabex.dealshield.models;

public class QuoteRequestParameters {
    public String VehicleID;
    public String VIN;
    public String DealershipID;
    public Integer Price;
}
