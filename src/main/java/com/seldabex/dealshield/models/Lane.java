/*
 * Wraps one package-private lane number behind a getter and a setter.
 */
package com.seldabex.dealshield.models;

public class Lane {
    int laneNumber;

    public int getLaneNumber() {
        return laneNumber;
    }

    public void setLaneNumber(int laneNumber) {
        this.laneNumber = laneNumber;
    }
}
