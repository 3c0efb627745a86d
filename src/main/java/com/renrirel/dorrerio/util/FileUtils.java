/*
 * Offers create, delete, write and read helpers for paths under the external storage root, logging
 * failures instead of throwing. The constructor fixes the root once, with a trailing separator,
 * and every method resolves its path against that stored root: a path containing the root is used
 * unchanged, and any other gets the root prepended. deleteDir walks a directory tree depth first
 * through deleteFile and itself. WriteFile needs the file to exist already, so createFile comes
 * first.
 */
package com.renrirel.dorrerio.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Tag used for every log line from this class.
     */
    private String eLOG_TAG = "FileUtil_TAG";
    /**
     * Holds the root path ending in a separator when storage is mounted, or an empty string
     * otherwise; only the constructor sets it.
     */
    private String SDCardPath;

    public FileUtils() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断SD是否存在
            SDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;//获取根目录
        }
        else
        {
            // With an empty root, contains("") is true for every path, so each method then uses
            // the path exactly as passed.
            SDCardPath = "";
            Log.e(eLOG_TAG, "不存在外部SD卡");
        }

    }

    public boolean isExist(final File file) {
        return file.exists();
    }

    public File createDir(final String path) {
        String dir = SDCardPath;
        if (!path.contains(dir)) {
            // The root already ends with a separator, so a relative path takes no leading slash:
            // with root /sdcard/, app/logs becomes /sdcard/app/logs.
            dir += path;
        } else {
            dir = path;
        }
        File file = new File(dir);
        if (!isExist(file)) {
            file.mkdirs();
        }
        // The File is returned whether or not mkdirs succeeded, so a caller that needs the folder
        // should check exists().
        return file;
    }

    public File createFile(final String path) {
        String dir = SDCardPath;
        if (!path.contains(dir)) {
            dir += path;
        } else {
            dir = path;
        }
        File file = new File(dir);
        if (!isExist(file)) {
            try {
                file.createNewFile();
                // A File is returned only when this call created it; an existing file and an
                // IOException both yield null.
                return file;
            } catch (IOException e) {
                Log.e(eLOG_TAG, "创建文件出错：" + e.toString());
                e.printStackTrace();
            }
        }
        return null;
    }

    //删除文件
    public boolean deleteFile(String filePathAndName) {
        String dir = SDCardPath;
        if (!filePathAndName.contains(dir)) {
            dir += filePathAndName;
        } else {
            dir = filePathAndName;
        }
        File myFile = new File(dir);
        if(myFile.exists())
        {
            // The result of delete is not checked, so true only means the file existed before the
            // call.
            myFile.delete();
            return true;
        }
        else
        {
            Log.e(eLOG_TAG, "删除文件失败,不存在文件："+filePathAndName);
            return false;
        }
    }

    //删除文件夹
    public boolean deleteDir(String filePath) {
        // Child paths passed in by the recursion are absolute and already contain the root, so
        // they pass through unchanged.
        if (!filePath.contains(SDCardPath)) {
            filePath = SDCardPath + filePath;
        }
        if (!filePath.endsWith(File.separator))//结尾没有路径/，添加
        {
            // The trailing separator only changes the string; File normalizes it away.
            filePath = filePath + File.separator;
        }
        File files = new File(filePath);
        if(files.exists() && files.isDirectory())//判断是否是文件夹
        {
            boolean flag = true;
            File[] fileList = files.listFiles();
            // Entries are removed first because File.delete fails on a non-empty directory. The
            // first failed child stops the loop and makes the whole call return false, leaving the
            // remaining entries in place.
            for(int i = 0; i<fileList.length; i++)
            {
                if(fileList[i].isFile())
                {
                    flag = deleteFile(fileList[i].getAbsolutePath());
                    if (!flag)
                    {
                        break;
                    };
                }
                else
                {
                    flag = deleteDir(fileList[i].getAbsolutePath());
                    if (!flag)
                    {
                        break;
                    }
                }
            }
            if (!flag)
            {
                return false;
            }
            else
            {
                // Reached only when every child was removed; the result is whatever deleting the
                // now-empty folder returns.
                return files.delete();
            }
        }
        else
        {
            // A missing path and a plain file both give false without deleting anything.
            return false;
        }
    }


    public void WriteFile(final String path, final String data, final boolean add) {
        String dir = SDCardPath;
        if (!path.contains(dir)) {
            dir += path;
        } else {
            dir = path;
        }
        File file = new File(dir);
        if (isExist(file)) {
            FileOutputStream outSTr = null;
            try {
                outSTr = new FileOutputStream(file, add);
                // getBytes encodes with the platform default charset.
                outSTr.write(data.getBytes());
                outSTr.flush();
            } catch (IOException e) {
                Log.e(eLOG_TAG, "写入文件出错：" + e.toString());
            } finally {
                if (outSTr != null) {
                    try {
                        outSTr.close();
                    } catch (IOException e) {
                        Log.e(eLOG_TAG, "关闭文件出错：" + e.toString());
                    }
                }
            }
        }
        else
        {
            // A missing file is logged with the path as the caller passed it, not the resolved
            // one.
            Log.e(eLOG_TAG, "写入文件出错，文件不存在:"+path);
        }
    }

    public String ReadFile(final String path) {
        String data = "";
        String dir = SDCardPath;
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
                // The buffer is sized by available() and filled by a single read call, then
                // decoded as UTF-8.
                int len = inSTr.available();
                byte[] buffer = new byte[len];
                inSTr.read(buffer);
                data = new String(buffer, "utf-8");
            } catch (FileNotFoundException e) {
                Log.e(eLOG_TAG, "读取文件出错：" + e.toString());
            } catch (IOException e) {
                Log.e(eLOG_TAG, "读取文件出错：" + e.toString());
            } finally {
                try {
                    if (inSTr!=null)
                    {
                        inSTr.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(eLOG_TAG, "关闭文件出错：" + e.toString());
                }
            }
        }
        else
        {
            Log.e(eLOG_TAG, "读取文件出错，文件不存在:"+path);
        }
        // Returns an empty string when the file is missing or reading failed.
        return data;
    }
}
