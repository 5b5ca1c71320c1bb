/*
 * Reads a key/value map from an app asset or from a file on disk. Each method first tries JSON,
 * and if that gives null or an empty map it reopens the source and uses the property-style parser,
 * with the format picked from the asset or file name. Any exception during opening or parsing
 * makes the method return null. The finally block closes whichever stream is open at that point.
 */
package com.galronor.sports.core;

import android.content.res.AssetManager;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ConfigFileLoader
{
    @Nullable
    public static Map<String, Object> loadMapFromAsset(AssetManager assets, String assetName)
    {
        InputStream stream = null;
        try
        {
            stream = assets.open(assetName);
            Map<String, Object> jsonMap = JsonMapParser.parse(stream);
            // An empty JSON map counts as a failure too, so a source that parses as "{}" is handed
            // to the property parser.
            if (jsonMap == null || jsonMap.isEmpty())
            {
                // The JSON parse has already consumed the stream, so the source must be reopened
                // before the second parse can read it from the start.
                stream.close();
                stream = assets.open(assetName);

                // The raw cast lets the parser's own map type be returned as Map<String, Object>
                // without a compile-time check.
                Map<String, Object> configMap = (Map)PropertyMapParser.parse(stream,
                        PropertyMapParser.resolveFormat(assetName));
                return configMap;
            }
            return jsonMap;
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (stream != null) {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when an exception was caught above, because every normal path returns
        // inside the try.
        return null;
    }

    @Nullable
    public static Map<String, Object> loadMapFromFile(File file)
    {
        InputStream stream = null;
        try
        {
            stream = new FileInputStream(file);
            Map<String, Object> jsonMap = JsonMapParser.parse(stream);
            // Same fallback as the asset method: the first stream is closed and a new
            // FileInputStream is opened, because the JSON parse consumed it.
            if (jsonMap == null || jsonMap.isEmpty())
            {
                stream.close();

                stream = new FileInputStream(file);
                Map<String, Object> cconfig = (Map)PropertyMapParser.parse(stream,
                        PropertyMapParser.resolveFormat(file.getName()));
                return cconfig;
            }
            return jsonMap;
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (stream != null) {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
