/*
 * Persists, for each server, a cached prefix table and the last entity tag in the app's private
 * files, with one file for each and names derived from the server string. Reads return null when a
 * file is missing or cannot be read, and writes give up silently on failure, so callers only ever
 * see a value or its absence.
 */
package com.oblato.vehicle.scanner;

import android.content.Context;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class PrefixTableImpl
    implements PrefixTable
{
    public static final String FILE_ENCODING = "ASCII";
    public static final String NET_ENCODING = "UTF-8";

    private Context context;

    public PrefixTableImpl(Context context)
    {
        this.context = context;
    }

    private static String getEtagFilename(String server)
    {
        // URL_SAFE Base64 uses '-' and '_' instead of '+' and '/', so the name contains no path
        // separator, which openFileInput and openFileOutput reject; the line breaks Base64 adds
        // are stripped. Example: "ab" encodes to YWI=, giving scanner-YWI=.cache.
        String fn = Base64.encodeToString(server.getBytes(), Base64.URL_SAFE);
        return "scanner-" + fn.replaceAll("[\n\r]", "") + ".cache";
    }

    private static String getTableFilename(String server)
    {
        String fn = Base64.encodeToString(server.getBytes(), Base64.URL_SAFE);
        // Uses the same scheme as getEtagFilename but with a .tab suffix, so a server's table file
        // and tag file differ only in their suffix.
        return "scanner-" + fn.replaceAll("[\n\r]", "") + ".tab";
    }

    @Override
    public String getEntityTag(String server)
    {
        FileInputStream in;

        try
        {
            in = context.openFileInput(getEtagFilename(server));
        }
        catch (FileNotFoundException e)
        {
            return null;
        }

        try
        {
            // Tags are read and written as UTF-8.
            return IOUtils.toString(in, NET_ENCODING);
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            IOUtils.closeQuietly(in);
        }
    }

    @Override
    public void setEntityTag(String server, String etag)
    {
        FileOutputStream out;

        try
        {
            // MODE_PRIVATE replaces any earlier tag file for this server.
            out = context.openFileOutput(getEtagFilename(server), Context.MODE_PRIVATE);
        }
        catch (FileNotFoundException e)
        {
            return;
        }

        try
        {
            IOUtils.write(etag.getBytes(NET_ENCODING), out);
        }
        catch (IOException e)
        {
            return;
        }
        finally
        {
            IOUtils.closeQuietly(out);
        }
    }

    @Override
    public String getPrefixTable(String server)
    {
        FileInputStream in;

        try
        {
            in = context.openFileInput(getTableFilename(server));
        }
        catch (FileNotFoundException e)
        {
            return null;
        }

        try
        {
            return IOUtils.toString(in, FILE_ENCODING);
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            IOUtils.closeQuietly(in);
        }
    }

    @Override
    public void setPrefixTable(String server, String table)
    {
        FileOutputStream out;
        try
        {
            out = context.openFileOutput(getTableFilename(server), Context.MODE_PRIVATE);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return;
        }

        try
        {
            // Tables use ASCII for both writing and reading; String.getBytes replaces any
            // character that ASCII cannot hold with '?'.
            IOUtils.write(table.getBytes(FILE_ENCODING), out);
        }
        catch (IOException e)
        {
            return;
        }
        finally
        {
            IOUtils.closeQuietly(out);
        }
    }
}
