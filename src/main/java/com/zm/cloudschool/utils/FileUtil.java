/*
 * File-system helpers for recursive deletion, directory and file creation, choosing the app's
 * cache directory and measuring free external storage in megabytes. Failures are printed or
 * ignored rather than thrown, so callers get a File or path back even when creation did not
 * succeed.
 */
package com.zm.cloudschool.utils;

import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.zm.cloudschool.app.App;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    /**
     * 删除单个文件夹目录
     */
    public static void delFolder(String folderPath) {
        // File.delete removes only empty directories, so the folder has to be emptied before this
        // step.
        delAllFile(folderPath); //删除完里面所有内容
        String filePath = folderPath;
        filePath = filePath.toString();
        File myFilePath = new File(filePath);
        myFilePath.delete();
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param path 文件夹完整绝对路径
     */
    public static void delAllFile(String path) {
        File file = new File(path);
        // A missing path or a plain file is a no-op; only the contents of a directory are removed.
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when the given path already ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // Subfolders are emptied recursively and then removed; delFolder empties the
                // folder again before deleting it, and by then nothing is left.
                delAllFile(path + "/" + tempList[i]); //先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]); //再删除空文件夹
            }
        }
    }

    /**
     * File 转 Uri
     */
    public static Uri getUriFromFile(String path) {
        File file = new File(path);
        return Uri.fromFile(file);
    }

    public static File createDirFile(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Always leaves an empty file: a missing file is created, and an existing one is deleted and
     * recreated, so its contents are lost.
     */
    public static File createNewFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static File createAudioFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 获取缓存目录
     */
    public static String getCacheDirectory() {
        File appCacheDir;
        // Uses the app's external cache when external storage is mounted, otherwise the internal
        // cache; returns null if the chosen directory is null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appCacheDir = App.getInstance().getExternalCacheDir();
        } else {
            appCacheDir = App.getInstance().getCacheDir();
        }
        String appCachePath = null;
        if (appCacheDir != null) {
            if (!appCacheDir.exists()) {
                appCacheDir.mkdir();
            }
            appCachePath = appCacheDir.getPath();
        }
        return appCachePath;
    }

    /**
     * 可用存储空间是否不小于20M
     */
    public static boolean checkEnvironment() {
        long availableInterSize = getUsableStorage();
        // Also false when getUsableStorage returns -1 because storage is not mounted.
        return availableInterSize >= 20;
    }

    /**
     * 获取外部存储可用空间大小（MB）
     */
    public static long getUsableStorage() {

        if (isSdcardExist()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // Whole megabytes, rounded down by integer division: 5,000 free blocks of 4,096 bytes
            // give 20,480,000 bytes, 20,000 KB, then 19 MB, which checkEnvironment rejects. The
            // int results are widened to long before multiplying.
            return availCount * blockSize / 1024 / 1024;

        }

        // -1 marks unmounted external storage, so it stays distinct from a real 0 MB.
        return -1;
    }

    //判断SDCard是否存在[当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
    public static boolean isSdcardExist() {
        return Environment.getExternalStorageState().equals
                (Environment.MEDIA_MOUNTED);
    }
}
