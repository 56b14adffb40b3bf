/*
 * Reads the Play Store install referrer. setup drops any earlier client and opens a new
 * connection, and when the store answers OK it fetches the referrer details and only logs them.
 * endConnection closes the current client. mClient is the one piece of state the two methods
 * share, and nothing beyond the log is kept or returned.
 */
package com.pellatro.sdk.feature.base.installreferrer;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.pellatro.sdk.utils.log.QdJvLog;

/**
 * Google Play 商店归因：连接 Play 商店读取安装来源（install referrer）
 */
public class PlayInstallReferrer {

    private static final String TAG = PlayInstallReferrer.class.getSimpleName();

    private static PlayInstallReferrer sInstance;

    /**
     * The client from the latest setup call. It is null before setup and after endConnection.
     */
    private InstallReferrerClient mClient;

    public static PlayInstallReferrer getInstance() {
        if (sInstance == null) {
            sInstance = new PlayInstallReferrer();
        }
        return sInstance;
    }

    private PlayInstallReferrer() {
    }

    /**
     * 连接 Play 商店，应答 OK 时读取安装来源
     */
    public void setup(Context context) {
        // Ends any earlier connection first, so repeated setup calls hold at most one client.
        endConnection();
        // The final local copy lets the callback use the client it started with, even if mClient
        // is later replaced or cleared.
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        mClient = client;
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                QdJvLog.i(TAG, "onInstallReferrerSetupFinished, responseCode:" + responseCode);
                // Any other response code stops here, leaving only the log line above.
                if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                    return;
                }
                // getInstallReferrer can throw, for example RemoteException. The failure is logged
                // so that the callback itself does not throw.
                try {
                    ReferrerDetails details = client.getInstallReferrer();
                    QdJvLog.i(TAG, "referrer:" + details.getInstallReferrer()
                            + ", click:" + details.getReferrerClickTimestampSeconds()
                            + ", install begin:" + details.getInstallBeginTimestampSeconds());
                } catch (Exception e) {
                    QdJvLog.e(TAG, "getInstallReferrer failed:" + e);
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // No reconnect is attempted; only a new setup call connects again.
                QdJvLog.i(TAG, "onInstallReferrerServiceDisconnected");
            }
        });
    }

    /**
     * 断开与 Play 商店的连接
     */
    public void endConnection() {
        if (mClient != null) {
            mClient.endConnection();
            mClient = null;
        }
    }
}
