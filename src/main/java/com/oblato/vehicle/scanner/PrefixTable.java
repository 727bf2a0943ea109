package com.oblato.vehicle.scanner;

/**
 * Container for the VIN prefix table.
 */
public interface PrefixTable
{
    /**
     * Gets the table for a given server.
     *
     * @param server
     * @return
     */
    String getPrefixTable(String server);

    /**
     * Stores the table for a given server.
     *
     * @param server
     * @param data
     */
    void setPrefixTable(String server, String data);

    /**
     * Gets the last entity tag for a given server.
     *
     * @param server
     * @return
     */
    String getEntityTag(String server);

    /**
     * Stores the last entity tag for a given server.
     *
     * @param server
     * @param tag
     */
    void setEntityTag(String server, String tag);
}
