/*
 * Response getters may block on the network. close releases the underlying connection.
 */
package com.oblato.vehicle.net;

import java.io.Closeable;
import java.io.IOException;

public interface NetworkResponse extends Closeable {

    String[] getHeaders(String name) throws IOException;

    String getResponseString() throws IOException;

    int getResponseCode() throws IOException;

}
