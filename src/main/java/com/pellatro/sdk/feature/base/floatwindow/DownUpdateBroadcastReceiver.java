package com.pellatro.sdk.feature.base.floatwindow;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * Hands an apk that a float page downloaded (FloatWebView.JSInterface.downloadfile) to the
 * installer once the download manager reports it complete. Other downloads are left alone.
 */
public class DownUpdateBroadcastReceiver extends BroadcastReceiver {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * Static and locked on itself because addDownloadId and onReceive may run on different
     * threads.
     */
    private static final Set<Long> downloadIds = new HashSet<>();

    public static void addDownloadId(long id) {
        synchronized (downloadIds) {
            downloadIds.add(id);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        // -1 when the extra is missing; it is never added, so such a broadcast is ignored.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        synchronized (downloadIds) {
            // remove both checks and consumes the id, so a repeated broadcast for the same
            // download starts the installer only once.
            if (!downloadIds.remove(id)) {
                return;
            }
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // A content uri of the download provider, null when the download failed.
        Uri apk = downloadManager.getUriForDownloadedFile(id);
        if (apk == null) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apk, APK_MIME_TYPE);
        // NEW_TASK is needed because a receiver's Context is not an Activity. The read grant lets
        // the installer open the provider's content uri.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
