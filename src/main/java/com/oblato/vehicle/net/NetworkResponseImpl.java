/*
 * Wraps an HttpURLConnection and connects lazily. Each getter connects on first use, tracked by
 * isConnected, so the three getters can be called in any order and connect runs at most once. The
 * body is read from the stream once and then cached.
 */
package com.oblato.vehicle.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class NetworkResponseImpl implements NetworkResponse {

    private HttpURLConnection conn;
    private boolean isConnected;
    private String body;

    public NetworkResponseImpl(HttpURLConnection conn) {
        this.conn = conn;
    }

    @Override
    public String[] getHeaders(String name) throws IOException {
        if (!isConnected) {
            conn.connect();
            isConnected = true;
        }

        final Map<String, List<String>> headers = conn.getHeaderFields();
        // A header name the response lacks yields an empty array, never null.
        final List<String> values = headers == null ? null : headers.get(name);
        return values == null
                ? new String[]{}
                : values.toArray(new String[values.size()]);
    }

    @Override
    public String getResponseString() throws IOException {
        if (!isConnected) {
            conn.connect();
            isConnected = true;
        }

        if (body == null) {
            final InputStream in = conn.getInputStream();
            // getInputStream throws for error status codes, and IOUtils.toString decodes with the
            // platform default charset.
            body = IOUtils.toString(in);
        }

        return body;
    }

    @Override
    public int getResponseCode() throws IOException {
        if (!isConnected) {
            conn.connect();
            isConnected = true;
        }

        return conn.getResponseCode();
    }

    @Override
    public void close() throws IOException {
        // isConnected and body are not reset, so a body read earlier is still returned afterwards.
        conn.disconnect();
    }
}
