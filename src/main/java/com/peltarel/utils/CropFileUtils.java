package com.peltarel.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Resolves the picture a crop or gallery intent hands back.
 */
public class CropFileUtils
{
    /**
     * File path behind uri: the path of a file:// uri, or the media store's DATA column of a
     * content:// uri; null when there is none.
     */
    public static String getSmartFilePath(Context context, Uri uri)
    {
        if (uri == null)
        {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null)
        {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
        {
            Cursor cursor = null;
            try
            {
                cursor = context.getContentResolver().query(uri,
                        new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
