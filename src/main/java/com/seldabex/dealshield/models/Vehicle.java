/*
 * Vehicle data with prices for each days-and-miles option, plus display helpers. The helpers build
 * the lane/run position, the year, make and model line, a VIN with its last eight characters in
 * bold, and an odometer reading formatted for the locale.
 */
package com.seldabex.dealshield.models;

import java.text.NumberFormat;

public class Vehicle {
    public int id;
    public String make;
    public String model;
    public Integer year;
    public String vin;
    public String run_no;
    public String lane_no;
    public Integer offer_type;
    public Integer odometer_reading;
    public Integer odometer_rating;
    public Integer vehicle_purchase_price;
    public Integer make_model_rating;
    public Integer age_rating;
    public Integer seller_rating;
    public Integer autocheck_rating;
    public Integer estimate_vs_price_rating;

    public Double price_250_by_7;
    public Double price_500_by_7;
    public Double price_250_by_14;
    public Double price_500_by_14;
    public Double price_250_by_21;
    public Double price_500_by_21;
    public Double flat_rate_price;
    public String dealer_no;
    public String dealer_name;
    public String location_name;
    public String location_initials;

    public String position() {
        // For example, lane_no 12 and run_no 34 give 12/34; a null part prints as null.
        return lane_no + "/" + run_no;
    }
    public String positionWithAuction() {
        return position() + " - " + location_name;
    }
    public String make_model() {
        // year is an Integer, so concatenation prints null when it is missing instead of throwing.
        return year + " " + make + " " + model;
    }

    /**
     * Needs a VIN of at least eight characters, otherwise substring throws. For a 17-character VIN
     * the first 9 stay plain and the last 8 are wrapped in a bold element, which the adapter
     * renders through Html.fromHtml.
     */
    public String vin8()
    {
        //highlight last 8
        String vin_part1 = vin.substring(0, vin.length() - 8);
        String vin_part2 = vin.substring(vin.length() - 8);
        return vin_part1 + "<b>" + vin_part2 + "</b>";
    }

    public String odometer() {
        // Uses the default locale's grouping, so 123456 shows as 123,456 in an English locale; a
        // null odometer_reading makes format throw.
        NumberFormat formatter = NumberFormat.getInstance();
        return formatter.format(odometer_reading);
    }
}
