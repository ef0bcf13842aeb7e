/*
 * Checks DownloadService. Started with an apk URL, it must queue one DownloadManager request whose
 * destination file keeps the URL's file name. When the test creates that file, marks the request
 * successful and broadcasts download complete, the service must start an install intent. That
 * intent views the apk as a package archive through the fileprovider content URI, with read
 * permission granted and the new-task flag set.
 */
package com.belvenor.jqgamesdk.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.belvenor.jqgamesdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadJobTest extends SdkTestBase {

    @Test
    public void updateIsDownloadedAndInstalledThroughTheFileProvider() throws Exception {
        // as on a device, the public directories lie in external storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        String url = "http://127.0.0.1:18080/files/game-2.0.apk";
        // The URL is passed under the extra key named by the key_download_url string resource.
        Intent start = new Intent(app, DownloadService.class).putExtra(string("key_download_url"), url);
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        final ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The request is queued asynchronously after startCommand, so the test polls for it.
        waitFor(() -> downloads.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(Uri.parse(url), request.getUri());
        File apk = new File(request.getDestination().getPath());
        // The destination name is the URL's last path segment, so ".../files/game-2.0.apk" gives
        // "game-2.0.apk".
        assertEquals("game-2.0.apk", apk.getName());

        // the host's download manager stores the file and reports it done
        apk.getParentFile().mkdirs();
        // The shadow download manager writes nothing, so an empty file is created where the
        // request points.
        new FileOutputStream(apk).close();
        // The request is marked successful before the broadcast, so a status check on it reads a
        // completed download.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        passTime(0);

        // The install is started through the application context and is read from its shadow. A
        // start from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is checked below.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.belvenor.jqgamesdk.fileprovider", install.getData().getAuthority());
        // Only the file name is fixed, since the rest of the content path depends on the
        // provider's path mapping.
        assertTrue(install.getData().getPath().endsWith("/game-2.0.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
