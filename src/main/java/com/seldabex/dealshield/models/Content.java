/*
 * Static page reply holding the HTML body and the title, both used by LegalFragment.
 */
package com.seldabex.dealshield.models;

public class Content {
    public String body;
    public String title;
}
