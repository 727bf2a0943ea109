/*
 * Downloads a server's VIN prefix table on the IntentService worker thread and caches it through
 * PrefixTable. A sync intent names the server, the stored entity tag is sent as If-None-Match, and
 * only a 200 response replaces the cached table and tag. requestCount lets callers ask whether an
 * intent is being handled.
 */
package com.oblato.vehicle.scanner;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.oblato.vehicle.ScannerFactory;
import com.oblato.vehicle.net.NetworkProvider;
import com.oblato.vehicle.net.NetworkRequest;
import com.oblato.vehicle.net.NetworkResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.IOUtils;

/**
 * Handles updates for the prefix table.
 */
public class ScannerService
    extends IntentService
{
    public final static String API_VERSION = "V8";
    
    /**
     * Intent key for the server name from which to fetch the prefix table.
     */
    public final static String KEY_SERVER = "scanner:server";

    /**
     * Intent key for the action to perform.
     */
    public final static String ACTION_SYNC = "scanner:sync";

    public final static String TAG = "ScannerService";

    private NetworkProvider net;
    private PrefixTable prefixes;
    private AtomicInteger requestCount;


    public ScannerService()
    {
        super("ScannerService");
        
        // Dependencies come from the ScannerFactory singleton when the service is constructed.
        this.net = ScannerFactory.get().provideNetworkProvider();
        this.prefixes = ScannerFactory.get().providePrefixTable();
        this.requestCount = new AtomicInteger(0);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Paired with the decrement below so that isProcessingRequest reports work in progress.
        requestCount.incrementAndGet();
        
        if (ACTION_SYNC.equals(intent.getAction()))
        {
            syncPrefixes(intent.getStringExtra(KEY_SERVER));
        }
        else
        {
            Log.w(TAG, "Unknown action: " + intent.getAction());
        }
        
        requestCount.decrementAndGet();
    }
    
    /**
     * Fetches the prefix table for a target server and persists it (if it
     * differs from the current version) in the {@link PrefixTable}.
     * 
     * @param server the server
     */
    private void syncPrefixes(String server)
    {
        try
        {
            // The server string is placed directly where the host goes in the URL, so it may
            // include a port.
            String url = String.format("http://%s/Va/MobileApi/%s/vinPrefixes", server, API_VERSION);
            NetworkRequest conn = net.getRequest(url);
            conn.setRequestMethod("GET");

            String etag = prefixes.getEntityTag(server);
            if (etag != null)
            {
                // With a tag, an unchanged table can come back as 304, which handleRequest treats
                // like any other non-200 response, leaving the cache as it is.
                conn.addHeader("If-None-Match", etag);
            }

            handleRequest(server, conn);
        }
        catch (IOException e)
        {
            Log.e(TAG, "Error downloading VIN prefixes");
        }
    }
    
    private void handleRequest(String server, NetworkRequest req)
    {
        NetworkResponse resp;
        try
        {
            resp = req.execute();
        }
        catch (IOException e)
        {
            return;
        }

        String etag;

        try
        {
            String[] etags = resp.getHeaders("ETag");
            if (etags == null || etags.length <= 0)
            {
                etag = null;
            }
            else
            {
                // When there are several ETag headers, the last one is kept.
                etag = etags[etags.length - 1];
            }
        }
        catch (IOException e)
        {
            IOUtils.closeQuietly(resp);
            return;
        }

        String table;
        try
        {
            // Any status other than 200 ends here without touching the cache; the finally block
            // still closes the response.
            if (resp.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                return;
            }
            table = resp.getResponseString();
        }
        catch (IOException e)
        {
            return;
        }
        finally
        {
            IOUtils.closeQuietly(resp);
        }

        // The table is stored before the tag, and each is stored only when non-null.
        if (table != null)
        {
            prefixes.setPrefixTable(server, table);
        }
        if (etag != null)
        {
            prefixes.setEntityTag(server, etag);
        }
    }
    
    public boolean isProcessingRequest()
    {
        return this.requestCount.get() > 0;
    }
}
