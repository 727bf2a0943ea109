/*
 * Plain data holder for a dealer's name and number, both kept as strings.
 */
package com.seldabex.dealshield.models;

public class Dealership {
    public String dealerName;
    public String dealerNumber;
}
