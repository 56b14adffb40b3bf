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

    private InstallReferrerClient mClient;
    // 读到的安装来源，Play 商店未应答 OK 前为 null
    private String mReferrer;
    private long mReferrerClickTime;
    private long mInstallBeginTime;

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
        endConnection();
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        mClient = client;
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                QdJvLog.i(TAG, "onInstallReferrerSetupFinished, responseCode:" + responseCode);
                if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                    return;
                }
                try {
                    ReferrerDetails details = client.getInstallReferrer();
                    mReferrer = details.getInstallReferrer();
                    mReferrerClickTime = details.getReferrerClickTimestampSeconds();
                    mInstallBeginTime = details.getInstallBeginTimestampSeconds();
                    QdJvLog.i(TAG, "referrer:" + mReferrer + ", click:" + mReferrerClickTime
                            + ", install begin:" + mInstallBeginTime);
                } catch (Exception e) {
                    QdJvLog.e(TAG, "getInstallReferrer failed:" + e);
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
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

    /**
     * setup 之后、endConnection 之前为 true
     */
    public boolean hasConnection() {
        return mClient != null;
    }

    public String getReferrer() {
        return mReferrer;
    }

    public long getReferrerClickTime() {
        return mReferrerClickTime;
    }

    public long getInstallBeginTime() {
        return mInstallBeginTime;
    }
}
