/*
 * Plain data holder for a buyer's name, email and phone, all as strings.
 */
package com.seldabex.dealshield.models;

public class BuyerInformation {
    public String name;
    public String email;
    public String phone;
}
