/*
 * Builds the app's storage paths for downloaded APKs, audio, network cache, pictures and log
 * files, most of them as subfolders of the cache directory chosen by FileUtil. Most getters create
 * the folder first, and for APK, audio and log paths the file as well, so callers can write to the
 * returned path right away.
 */
package com.zm.cloudschool.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class FileManager {
    /**
     * apk文件下载目录
     */
    private static final String APK_PATH = "apk";

    /**
     * 图片下载目录
     */
    public static final String IMAGE_PATH = "zmcollege";

    /**
     * 缓存目录
     */
    private static final String NET_CACHE_PATH = "netcache";

    /**
     * 音频目录
     */
    private static final String AUDIO_PATH = "audios";

    /**
     * 异常日志保存目录
     */
    private static final String EXCEPTE_LOG_PATH = "exceptelog";

    /**
     * 日志保存目录
     */
    private static final String LOG_PATH = "log";

    /**
     * apk保存文件名
     */
    public static final String APK_FILE_NAME = "zmcollege%s.apk";

    /**
     * Creates the apk subfolder and, if missing, an empty file with the given name, then returns
     * its absolute path; an existing file keeps its contents, and a failed create is only logged.
     */
    public static String getApkDownLoadDir(String name) {
        String path = FileUtil.getCacheDirectory() + File.separator + APK_PATH;
        File apkDir = FileUtil.createDirFile(path);
        File apkFile = new File(apkDir, name);
        if (!apkFile.exists()) {
            apkFile.getParentFile().mkdirs();
            try {
                apkFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return apkFile.getAbsolutePath();
    }

    /**
     * 获取已下载的apk路径
     */
    public static String getApkInstallDir(String name) {
        // Unlike the download variant this creates nothing: it returns the absolute path only if
        // the file exists, and an empty string otherwise.
        String path = FileUtil.getCacheDirectory() + File.separator + APK_PATH;
        File apkDir = new File(path, name);
        return apkDir.exists() ? apkDir.getAbsolutePath() : "";
    }

    /**
     * 删除之前下载的apk
     */
    public static void deleteApk() {
        // Removes everything inside the apk folder but keeps the folder itself.
        FileUtil.delAllFile(FileUtil.getCacheDirectory() + File.separator + APK_PATH);
    }

    //获取语音保存目录
    public static String getAudioDownLoadDir() {
        String path = FileUtil.getCacheDirectory() + File.separator + AUDIO_PATH;
        File audioFile = FileUtil.createDirFile(path);
        return audioFile.getPath();
    }

    /**
     * 返回外部存储卡
     */
    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 图片选择或拍照后保存的目录
     */
    public static String getPicDir() {
        // Build.BRAND is compared case-sensitively with one lower-case brand string; that brand
        // gets DCIM/Camera/, and every other device gets DCIM/ directly.
        String path = Build.BRAND.equals("xiaomi") ? // 小米手机
                Environment.getExternalStorageDirectory().getPath() + File.separator + Environment
                        .DIRECTORY_DCIM + File.separator + "Camera" + File.separator :
                Environment.getExternalStorageDirectory().getPath() + File.separator + Environment
                        .DIRECTORY_DCIM + File.separator;
        File picDir = FileUtil.createDirFile(path);
        return picDir.getPath();
    }

    /**
     * 网络请求缓存目录
     */
    public static String getNetCacheDir() {
        String path = FileUtil.getCacheDirectory() + File.separator + NET_CACHE_PATH;
        File netCacheFile = FileUtil.createDirFile(path);
        return netCacheFile.getPath();
    }

    //获取音频文件
    public static String getAudioFileDir(String audioName) {
        String downDir = getAudioDownLoadDir();
        // Unlike createNewFile, this keeps an existing audio file instead of emptying it.
        File file = FileUtil.createAudioFile(downDir + File.separator + audioName);
        return file.getPath();
    }

    /**
     * 异常日志缓存文件
     */
    public static File getExceptionLogDir() {
        // Returns null when no cache directory is available; otherwise the log folder is created
        // one level below the cache directory, which getCacheDirectory has already created.
        String path = FileUtil.getCacheDirectory();
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(path + File.separator + EXCEPTE_LOG_PATH);
            if (!dir.exists()) {
                dir.mkdir();
            }
            file = new File(dir, EXCEPTE_LOG_PATH + ".txt");
            // FileUtil.createNewFile deletes and recreates the file, so each call returns an empty
            // log file and discards what an earlier call wrote.
            FileUtil.createNewFile(file.getPath());
        }
        return file;
    }

    public static File getLogDir() {
        String path = FileUtil.getCacheDirectory();
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(path + File.separator + LOG_PATH);
            if (!dir.exists()) {
                dir.mkdir();
            }
            file = new File(dir, LOG_PATH + ".txt");
            // As with the exception log, each call empties log.txt before returning it.
            FileUtil.createNewFile(file.getPath());
        }
        return file;
    }
}
