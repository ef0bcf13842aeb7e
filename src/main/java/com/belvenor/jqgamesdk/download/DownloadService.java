/*
 * Downloads a file from a URL passed in the start intent and, once it finishes, opens the system
 * package installer on it. The download is handed to the system DownloadManager from a background
 * thread, which records its id. A receiver registered in onCreate waits for the completion
 * broadcast, looks that id up, and on success rebuilds the file path and starts the install. The
 * service then stops itself.
 */
package com.belvenor.jqgamesdk.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.belvenor.jqgamesdk.utils.AppUtils;

import java.io.File;

public class DownloadService extends Service {

    /**
     * URL read from the start intent; it also supplies the saved file name, both when enqueuing
     * and when locating the finished file.
     */
    private String downloadUrl;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; completion queries filter on it so other apps' finished downloads
     * are ignored.
     */
    private long downloadId;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is registered here and unregistered in onDestroy, so it only listens while
        // the service exists.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDownloadComplete();
        }
    };

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The intent extra is read and the download is enqueued off the main thread; the service
        // returns the default start mode.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The extra key is itself read from a string resource named key_download_url, so
                // the caller must use that same key.
                downloadUrl = intent.getStringExtra(AppUtils.getString(AppUtils.getResourceId("key_download_url", "string")));
                startDownload();
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload() {
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(downloadUrl));
        request.setAllowedOverRoaming(false);//漫游网络是否可以下载
        //设置文件类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is looked up from the URL's extension, e.g. "apk" for ".../game.apk".
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(mimeString);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        /*下载文件放置的目录*/
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                downloadUrl.substring(downloadUrl.lastIndexOf("/")));

        downloadManager = (DownloadManager) AppUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        //将下载请求放入downloadManager队列中,并返回下载ID
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * Any status other than successful leaves the service running; the cursor is closed in every
     * case.
     */
    private void onDownloadComplete() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor
                    .getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    // Rebuilds the same path used as the download destination, so both must stay
                    // in step.
                    String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            .getAbsolutePath() + File.separator
                            + downloadUrl.substring(downloadUrl.lastIndexOf("/"));
                    installApk(new File(filePath));
                    stopSelf();
                    break;
            }
        }
        cursor.close();
    }

    private void installApk(File apkFile) {
        if (!apkFile.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a content URI is required; the authority is the package name plus
            // ".fileprovider", which must match a provider declared in the manifest.
            apkUri = FileProvider.getUriForFile(AppUtils.getContext(), AppUtils.getContext().getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            apkUri = Uri.fromFile(apkFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        // A new-task flag was set in both branches because this starts an activity from a
        // non-activity context.
        AppUtils.getContext().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }
}
