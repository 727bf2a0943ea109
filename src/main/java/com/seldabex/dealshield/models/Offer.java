/*
 * One offer entry: id, miles, additional days and email address, all of which can be null.
 */
package com.seldabex.dealshield.models;

public class Offer {
    public Integer id;
    public Integer miles;
    public Integer additional_days;
    public String email_address;
}
