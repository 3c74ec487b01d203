package com.melnotix.lazyloaddemo.util;

import android.content.Context;
import android.os.Environment;

import com.peltarel.view.DemoApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读写工具: files on the SD card and in the app's private internal storage.
 */
public class FileHelper {

    /** Makes the folder (and its parents) if it does not exist yet. */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Writes bytes to path, making its folder first. Returns false on failure or no bytes. */
    public static boolean writeFile(String path, byte[] bytes) {
        if (path == null || bytes == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            createDirectory(file.getParent());
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteDirectory(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /** Root of the external storage, or null when no card is mounted. */
    public static String getSDPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** Size of a file in bytes, 0 when it does not exist. */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /** Writes bytes to the file at path and returns that file, or null on failure. */
    public static File getFileFromBytes(byte[] bytes, String path) {
        return writeFile(path, bytes) ? new File(path) : null;
    }

    /** Saves bytes under name in the app's private files folder. */
    public static boolean writeInternalStoragePrivate(String name, byte[] bytes) {
        if (name == null || bytes == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = DemoApplication.getInstance().openFileOutput(name, Context.MODE_PRIVATE);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /** Bytes saved under name in the app's private files folder, or null if there are none. */
    public static byte[] readInternalStoragePrivate(String name) {
        if (name == null) {
            return null;
        }
        File file = DemoApplication.getInstance().getFileStreamPath(name);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /** Reads a stream to its end. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
