/*
 * Transaction reply holding its id and its creation time, both as strings.
 */
package com.seldabex.dealshield.models;

public class Transaction {
    public String transaction_id;
    public String created_at;
}
