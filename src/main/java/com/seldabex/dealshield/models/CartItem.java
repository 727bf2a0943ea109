/*
 * Cart entry; PurchasedVehiclesAdapter matches VehicleID to Vehicle.id and reads Days and Miles to
 * pick the shown price.
 */
package com.seldabex.dealshield.models;

public class CartItem {
    public int viewID;
    public int VehicleID;
    public int Days;
    public int Miles;
    public String VIN;
}
