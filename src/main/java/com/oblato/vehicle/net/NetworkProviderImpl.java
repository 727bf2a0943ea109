/*
 * Creates a new NetworkRequestImpl on each call. No connection is opened until execute runs on
 * that request.
 */
package com.oblato.vehicle.net;

import java.io.IOException;

public class NetworkProviderImpl implements NetworkProvider {

    public NetworkProviderImpl() { }

    @Override
    public NetworkRequest getRequest(String url) throws IOException {
        return new NetworkRequestImpl(url);
    }

}
