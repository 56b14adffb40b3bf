package com.pellatro.sdk.feature.base.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pellatro.sdk.utils.log.QdJvLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Firebase for the SDK: Remote Config, and the predict events ("智能锚点") that Analytics gets
 * around a Google payment. init() must run before setPredictEvent().
 */
public class FirebaseHelper {

    private static final String TAG = FirebaseHelper.class.getSimpleName();
    /**
     * Indexed by the type given to setPredictEvent(): 0 after a purchase is shipped
     * (SdkTrackEventHelper.afterPayEventReport), 1 a failed or already-owned purchase, 2 a
     * cancelled one (GooglePayer.onPurchasesUpdated).
     */
    private static final String[] PREDICT_EVENTS = {"predict_pay_success", "predict_pay_fail", "predict_pay_cancel"};

    /**
     * Created lazily by getInstance(). After reset() the next call builds a fresh helper, which
     * needs init() again.
     */
    private static FirebaseHelper sInstance;

    private Activity mActivity;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static FirebaseHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseHelper();
        }
        return sInstance;
    }

    public static void reset() {
        sInstance = null;
    }

    private FirebaseHelper() {

    }

    /**
     * The Activity scopes the Remote Config listener; the Context is used only to get
     * FirebaseAnalytics.
     */
    public void init(Activity activity, Context context) {
        mActivity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Fetches and activates the remote values; the outcome is only logged, while the game's
     * Activity lives.
     */
    public FirebaseRemoteConfig getRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The listener is tied to mActivity, so init() must have run first.
        remoteConfig.fetchAndActivate().addOnCompleteListener(mActivity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                QdJvLog.d(TAG, "remote config fetched, success:" + task.isSuccessful());
            }
        });
        // Returned before the fetch completes, so values read right away may still be the
        // previously activated ones.
        return remoteConfig;
    }

    public void setPredictEvent(int type, Bundle bundle) {
        // A type outside 0..2 throws ArrayIndexOutOfBoundsException. Calling this before init()
        // throws NullPointerException.
        mFirebaseAnalytics.logEvent(PREDICT_EVENTS[type], bundle);
    }
}
