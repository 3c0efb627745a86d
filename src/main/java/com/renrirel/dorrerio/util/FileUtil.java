/*
 * Creates directories and files, and writes and reads text files under the device's external
 * storage root. Each method turns its path into an absolute one the same way: a path that contains
 * the root anywhere is used as is, and any other path is appended straight to the root. Writing
 * only touches a file that already exists, so CreateFile must run before WriteFile. ReadFile
 * returns an empty string for a missing file or a read error.
 */
package com.renrirel.dorrerio.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public boolean isExist(final File file) {
        return file.exists();
    }

    public void CreateDir(final String path) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The root has no trailing separator, so a relative path needs a leading slash. With root
        // /sdcard, /app/a.txt becomes /sdcard/app/a.txt, while app/a.txt would become
        // /sdcardapp/a.txt.
        if (!path.contains(dir)) {
            dir += path;
        } else {
            dir = path;
        }
        File file = new File(dir);
        // mkdirs also creates any missing parent folders; its boolean result is not checked, so a
        // failed creation passes silently.
        if (!isExist(file)) {
            file.mkdirs();
        }
    }

    public void CreateFile(final String path) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!path.contains(dir)) {
            dir += path;
        } else {
            dir = path;
        }
        File file = new File(dir);
        // An existing file is left untouched, so calling this again never empties it.
        if (!isExist(file)) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void WriteFile(final String path, final String data, final boolean add) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!path.contains(dir)) {
            dir += path;
        } else {
            dir = path;
        }
        File file = new File(dir);
        // A missing file is skipped with no output or error, because the stream is only opened for
        // an existing file.
        if (isExist(file)) {
            FileOutputStream outSTr = null;
            try {
                // With add true the bytes are appended to the end of the file; with false the file
                // is truncated first.
                outSTr = new FileOutputStream(file, add);
                // getBytes encodes with the platform default charset.
                outSTr.write(data.getBytes());
                outSTr.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outSTr != null) {
                    try {
                        outSTr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public String ReadFile(final String path) {
        String data = "";
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!path.contains(dir)) {
            dir += path;
        } else {
            dir = path;
        }
        File file = new File(dir);
        if (isExist(file)) {
            FileInputStream inSTr = null;

            try {
                inSTr = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                int len = -1;
                while ((len = inSTr.read(buffer)) != -1) {
                    // The chunks are gathered and decoded once, so a multi-byte character split
                    // across two chunks decodes whole.
                    bytes.write(buffer, 0, len);
                }
                // Decodes with the platform default charset; an empty file leaves the result as an
                // empty string.
                data = bytes.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inSTr != null) {
                    try {
                        inSTr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return data;
    }

}
