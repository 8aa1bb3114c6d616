/*
 * Writes a Bitmap as a full-quality JPEG into the app's pictures directory, makes it visible to
 * the gallery, and reports the absolute path through the callback. If the directory cannot be
 * created or the file cannot be written, onSavedFailed is called and the method stops without
 * touching the gallery.
 */
package com.zm.cloudschool.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存到相册
 */
public class FileUtils {

    public interface SaveResultCallback {
        void onSavedSuccess(String path);

        void onSavedFailed(String msg);
    }

    /**
     * 保存为 jpg 并通知相册扫描，成功时回调文件路径
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap, SaveResultCallback callback) {
        // getExternalFilesDir returns null when external storage is unavailable, so a pictures
        // folder under internal storage is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            callback.onSavedFailed("创建目录失败");
            return;
        }
        // The file name is the current time in milliseconds followed by ".jpg".
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            callback.onSavedFailed(e.getMessage());
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 应用私有目录不进相册，Android 10 及以上另存一份到系统相册
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, file.getName(), null);
        } else {
            // Older versions are asked to scan the saved file so that it shows up in the gallery.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        callback.onSavedSuccess(file.getAbsolutePath());
    }
}
