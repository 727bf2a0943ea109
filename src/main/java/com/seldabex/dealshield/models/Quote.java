/*
 * Quote reply: a flat-rate flag, the Estimate options, the quoted price, the low, average and high
 * valuations and a transport reimbursement, all boxed and so nullable.
 */
package com.seldabex.dealshield.models;

public class Quote {
    public Boolean flat_rate;
    public Estimate[] quotes;
    public Integer quote_price;
    public Integer high_valuation;
    public Integer low_valuation;
    public Integer average_valuation;
    public Integer transporation_reimbursement;
}
