/*
 * Writes a bitmap as a PNG to a fixed file under external storage, with folder and file named by
 * string resources, then asks the media scanner to index it. Returns true only when compression
 * succeeds and no IOException occurs.
 */
package com.belvenor.jqgamesdk.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotSaver {

    public static boolean saveScreenshot(Bitmap bmp) {
        String folder = Environment.getExternalStorageDirectory()
                + File.separator + AppUtils.getString(AppUtils.getResourceId("file_name", "string"));
        File dir;
        File file;
        FileOutputStream fout;

        dir = new File(folder);
        if (!dir.exists()) {
            // mkdir creates only this last level. If the folder is still absent, opening the
            // stream below throws IOException and the method returns false.
            dir.mkdir();
        }
        file = new File(dir, AppUtils.getString(AppUtils.getResourceId("user_info_screenshot_name", "string")));
        try {
            fout = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored. Because the file name is
            // fixed, each save overwrites the previous one.
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();

            // 通知媒體庫掃描新文件
            Uri uri = Uri.fromFile(file);
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            AppUtils.getContext().sendBroadcast(scanFileIntent);

            // The scan broadcast goes out before this check, so it is sent even when compression
            // failed.
            if (!isSuccess) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
