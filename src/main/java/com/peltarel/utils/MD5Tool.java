package com.peltarel.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text.
 */
public class MD5Tool
{
    /**
     * MD5 of the file's bytes, e.g. "d41d8cd98f00b204e9800998ecf8427e" for an empty file; null when
     * the file cannot be read.
     */
    public static String getFileMD5(File file)
    {
        if (file == null || !file.isFile())
        {
            return null;
        }
        InputStream in = null;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1)
            {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest())
            {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return null;
        } finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
