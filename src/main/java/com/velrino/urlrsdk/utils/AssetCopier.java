/*
 * Copies app assets out to the file system and reads them as text. copyAssetFolder walks an asset
 * path recursively, creating matching directories, and hands every leaf entry to copyAssetZip,
 * which inflates it as gzip data into the target file. copyAssetPlain copies an asset byte for
 * byte instead. Every method logs failures through UrlReputationSdk.LogE and reports them as false
 * or null rather than throwing.
 */
package com.velrino.urlrsdk.utils;

import android.content.res.AssetManager;

import com.velrino.urlrsdk.UrlReputationSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class AssetCopier
{
    public static boolean copyAssetFolder(String tag, AssetManager assetManager, String fromAssetPath, String toPath)
    {
        try
        {
            String[] files = assetManager.list(fromAssetPath);
            // AssetManager.list gives no children for a plain file, so files fall to the gzip
            // branch; an empty asset directory also lands there and then fails when opened as a
            // file.
            if((files != null) && (files.length != 0))
            {
                boolean res = true;
                (new File(toPath)).mkdirs();
                for(String file : files)
                {
                    // Using &= keeps copying the remaining entries after one fails, while the
                    // overall result becomes false if any entry failed.
                    res &= copyAssetFolder(tag, assetManager, fromAssetPath + File.separator + file, toPath + File.separator + file);
                }
                return res;
            }
            else
            {

                return copyAssetZip(tag, assetManager, fromAssetPath, toPath);
            }
        }
        catch(Exception e)
        {
            UrlReputationSdk.LogE(tag, "copyAssetFolder: <" + fromAssetPath + "> " + e.toString());
            return false;
        }
    }

    public static boolean copyAssetPlain(String tag, AssetManager assetManager, String fromAssetPath, String filename)
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            // The parent directory must already exist; FileOutputStream then truncates any
            // existing content, so a repeated copy overwrites the earlier file.
            new File(filename).createNewFile();
            in = assetManager.open(fromAssetPath);
            out = new FileOutputStream(filename);
            StreamUtils.copyFile(in, out);
            out.flush();
            return true;
        }
        catch(Throwable e)
        {
            UrlReputationSdk.LogE(tag, "copyAssetPlain: <" + fromAssetPath + "> " + e.toString());
        }
        finally
        {
            StreamUtils.closeSilently(out);
            StreamUtils.closeSilently(in);
        }
        return false;
    }

    private static boolean copyAssetZip(String tag, AssetManager assetManager, String fromZipAssetPath, String filename)
    {
        InputStream zippedFile = null;
        InputStream in = null;
        OutputStream out = null;
        try
        {
            new File(filename).createNewFile();
            zippedFile = assetManager.open(fromZipAssetPath);
            out = new FileOutputStream(filename);
            in = new GZIPInputStream(zippedFile, 1024);
            StreamUtils.copyFile(in, out);
            out.flush();
            return true;
        }
        catch(Throwable e)
        {
            UrlReputationSdk.LogE(tag, "copyAssetZip: <" + fromZipAssetPath + "> " + e.toString());
        }
        finally
        {
            StreamUtils.closeSilently(out);
            StreamUtils.closeSilently(zippedFile);
            StreamUtils.closeSilently(in);
        }
        return false;
    }

    public static String loadAsset(String tag, AssetManager assetManager, String assetPath)
    {
        InputStream stream = null;
        try
        {
            stream = assetManager.open(assetPath);
            // The reader decodes with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            StringBuilder text = new StringBuilder();
            // readLine drops line terminators and each line gets '\n' back, so "\r\n" endings
            // become "\n", a non-empty result always ends with a newline, and an empty asset
            // yields "".
            while((line = reader.readLine()) != null)
            {
                text.append(line).append('\n');
            }
            return text.toString();
        }
        catch(IOException e)
        {
            UrlReputationSdk.LogE(tag, "loadAsset: <" + assetPath + "> " + e.toString());
        }
        finally
        {
            StreamUtils.closeSilently(stream);
        }
        return null;
    }
}
