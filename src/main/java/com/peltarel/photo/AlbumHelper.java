package com.peltarel.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 相册帮助类: reads the phone's pictures through MediaStore.Images and groups them by folder.
 */
public class AlbumHelper {
    /** Name of the first bucket, which holds every picture. */
    public static final String ALL_IMAGES = "所有图片";

    private static AlbumHelper instance;
    private ContentResolver mResolver;
    private ArrayList<ImageBucket> mBuckets;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        if (mResolver == null) {
            mResolver = context.getApplicationContext().getContentResolver();
        }
    }

    /**
     * The folders, newest pictures first; the first bucket is always "all pictures" (it may be
     * empty). The list is read once and kept, unless refresh is true.
     */
    public synchronized ArrayList<ImageBucket> getImagesBucketList(boolean refresh) {
        if (mBuckets != null && !refresh) {
            return new ArrayList<ImageBucket>(mBuckets);
        }
        HashMap<String, String> thumbnails = readThumbnails();
        ImageBucket all = new ImageBucket();
        all.bucketName = ALL_IMAGES;
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        Cursor cursor = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ImageItem item = new ImageItem();
                    item.imageId = cursor.getString(0);
                    item.imagePath = cursor.getString(1);
                    if (item.imagePath == null) {
                        continue;
                    }
                    String thumb = thumbnails.get(item.imageId);
                    item.thumbnailPath = thumb != null ? thumb : item.imagePath;
                    all.imageList.add(item);
                    String bucketId = String.valueOf(cursor.getString(2));
                    ImageBucket bucket = buckets.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = cursor.getString(3);
                        buckets.put(bucketId, bucket);
                    }
                    bucket.imageList.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        mBuckets = new ArrayList<ImageBucket>();
        mBuckets.add(all);
        mBuckets.addAll(buckets.values());
        return new ArrayList<ImageBucket>(mBuckets);
    }

    /** Image id to thumbnail path. */
    private HashMap<String, String> readThumbnails() {
        HashMap<String, String> thumbnails = new HashMap<String, String>();
        Cursor cursor = query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (cursor.getString(1) != null) {
                        thumbnails.put(cursor.getString(0), cursor.getString(1));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return thumbnails;
    }

    private Cursor query(android.net.Uri uri, String[] columns, String order) {
        return mResolver.query(uri, columns, null, null, order);
    }
}
