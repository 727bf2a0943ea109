/*
 * One quote option: a whole-number price, with days and miles held as strings.
 */
package com.seldabex.dealshield.models;

public class Estimate {
    public Integer price;
    public String days;
    public String miles;
}
