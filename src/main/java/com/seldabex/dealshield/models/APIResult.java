/*
 * Holds a reply's success flag and error text plus the payload fields; LegalFragment reads content
 * and treats null as no page.
 */
package com.seldabex.dealshield.models;

public class APIResult {
    public Boolean success;
    public String error;

    public Vehicle[] vehicles;
    public Quote quote;
    public Content content;

    public BuyerInformation buyer_information;
    public Transaction transaction;
    public User user;
    public Auction[] auctions;
    public Dealership[] dealerships;
}
