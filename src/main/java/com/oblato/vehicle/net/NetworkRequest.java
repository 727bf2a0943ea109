/*
 * A request is built up through setter calls, and execute then sends it and returns the response.
 */
package com.oblato.vehicle.net;

import java.io.IOException;

public interface NetworkRequest {

    void setRequestMethod(String method);

    void addHeader(String header, String value);

    NetworkResponse execute() throws IOException;

}
