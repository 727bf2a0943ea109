/*
 * Wraps an array of Offer objects in a single field named offers.
 */
package com.seldabex.dealshield.models;

public class Offers {
    public Offer[] offers;
}
