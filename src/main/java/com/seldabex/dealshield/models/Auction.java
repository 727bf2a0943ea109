/*
 * Data holder for one auction: its id, name, initials and presale lane numbers.
 */
package com.seldabex.dealshield.models;

public class Auction {
    public String name;
    public int[] presale_lane_numbers;
    public String initials;
    public int id;
}
