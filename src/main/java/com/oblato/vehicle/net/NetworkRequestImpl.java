/*
 * Collects a URL, an HTTP method and headers. execute then opens an HttpURLConnection, applies
 * them to it and hands the connection, not yet connected, to NetworkResponseImpl, which connects
 * on first read.
 */
package com.oblato.vehicle.net;

import android.util.Pair;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NetworkRequestImpl implements NetworkRequest {

    private String url;
    private String method;
    /**
     * Headers keep insertion order. setRequestProperty replaces any earlier value, so for a
     * repeated header name the last one added wins.
     */
    private List<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();

    public NetworkRequestImpl(String url) {
        this.url = url;
    }

    @Override
    public void setRequestMethod(String method) {
        this.method = method;
    }

    @Override
    public void addHeader(String header, String value) {
        headers.add(new Pair<String, String>(header, value));
    }

    @Override
    public NetworkResponse execute() throws IOException {
        // A malformed URL string surfaces here as an IOException.
        final URL url = new URL(this.url);
        final HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        conn.setRequestMethod(method);
        for (Pair<String, String> header : headers) {
            if (header != null) {
                conn.setRequestProperty(header.first, header.second);
            }
        }

        return new NetworkResponseImpl(conn);
    }
}
