/*
 * Reads six resource values into QdInitParams, passes this Activity to SdkManager with Create, and
 * then starts init with an anonymous callback. Login is requested only from onInitSuccess, and
 * that call is posted to the UI thread first. All seven callbacks go through record, which appends
 * a line to sdkEvents and prints it. Every lifecycle method, plus the new-intent and
 * activity-result hooks, forwards to the same SdkManager singleton.
 */
package com.pellatro.android.mythicgirls;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pellatro.sdk.common.SdkManager;
import com.pellatro.sdk.common.callback.IQdSDKCallback;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.QdInitParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Example game that hosts the SDK: starts it with the settings of res/values/host.xml, asks for
 * login once init succeeds, and forwards its lifecycle. Every SDK callback is recorded and printed.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Synchronized because record runs on whichever thread the SDK calls back on; code that
     * iterates this public list must hold its lock, as Collections.synchronizedList requires.
     */
    public final List<String> sdkEvents = Collections.synchronizedList(new ArrayList<String>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole screen is one TextView with the game name, and it is set before any SDK call.
        TextView text = new TextView(this);
        text.setText(getString(R.string.host_game_name));
        setContentView(text);

        // Every init value comes from resources, so another game, channel or debug setting needs
        // only a resource change; getBoolean throws if a bool resource is absent.
        QdInitParams params = new QdInitParams();
        params.setGameID(getString(R.string.host_game_id));
        params.setLoginKey(getString(R.string.host_login_key));
        params.setChannelID(getString(R.string.host_channel_id));
        params.setGameName(getString(R.string.host_game_name));
        params.setDebug(getResources().getBoolean(R.bool.host_debug));
        params.setOpenReportPayEvent(getResources().getBoolean(R.bool.host_report_pay_event));

        // Create gets the Activity before init is called, and both calls use the single instance
        // that getInstance returns.
        SdkManager.getInstance().Create(this);
        SdkManager.getInstance().init(this, params, new IQdSDKCallback() {
            @Override
            public void onInitSuccess() {
                record("onInitSuccess");
                // runOnUiThread puts login on the main thread even if onInitSuccess arrives on
                // another thread; on the main thread it runs at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance().login();
                    }
                });
            }

            @Override
            public void onInitFailed(int code, String msg) {
                // Only msg is kept and code is dropped; a failure of (1, "timeout") is stored as
                // "onInitFailed:timeout".
                record("onInitFailed:" + msg);
            }

            @Override
            public void onSwitchAccount() {
                record("onSwitchAccount");
            }

            @Override
            public void onLogoutSuccess() {
                record("onLogoutSuccess");
            }

            @Override
            public void onLoginSuccess(AccountBean accountBean) {
                record("onLoginSuccess:" + accountBean.getUserId());
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                record("onLoginFailed:" + msg);
            }

            @Override
            public void onRegisterAccount() {
                record("onRegisterAccount");
            }
        });
    }

    private void record(String event) {
        sdkEvents.add(event);
        System.out.println("[host] " + event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkManager.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkManager.getInstance().onRestart(this);
    }

    /**
     * The SDK is told before super.onDestroy, which is the reverse of the other hooks, so it acts
     * while the Activity is still intact.
     */
    @Override
    protected void onDestroy() {
        SdkManager.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code; this Activity handles no results itself.
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
