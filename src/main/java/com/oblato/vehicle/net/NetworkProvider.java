/*
 * Declares the factory that turns a URL string into a configurable NetworkRequest.
 */
package com.oblato.vehicle.net;

import java.io.IOException;

public interface NetworkProvider {
    NetworkRequest getRequest(String url) throws IOException;
}
