/*
 * Holds back a caller until the SDK reports itself initialized: if QdSdkManager.isInit is already
 * set the callback runs at once, otherwise it starts CoreManager.init, shows a non-cancelable
 * waiting dialog and polls the flag on a Timer. The callback's checkEnd is reached once on either
 * path, whether or not initialization finished.
 */
package com.pellatro.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellatro.sdk.main.CoreManager;
import com.pellatro.sdk.main.QdSdkManager;

import java.util.Timer;
import java.util.TimerTask;

public class CheckSdkInitUtils {

    public static void showWaitingDialog(Context mContext, final initCallback callback) {
        boolean isInit=QdSdkManager.isInit;
        if (isInit) {
            callback.checkEnd();
            return;
        }

        CoreManager.init(mContext);
        View waiting = LayoutInflater.from(mContext).inflate(
                ResUtil.getLayoutId(mContext, "qdazzle_waiting_dialog"), null);
        LinearLayout layout = (LinearLayout) waiting.findViewById(ResUtil.getId(mContext, "qdazzle_waiting_dialog_layout"));
        ImageView imgView = (ImageView) waiting.findViewById(ResUtil.getId(mContext, "qdazzle_waiting_img"));
        // 加载动画
        Animation hyperspaceJumpAnimation = android.view.animation.AnimationUtils
                .loadAnimation(mContext, ResUtil.getAnimId(mContext, "qdazzle_waiting_anim"));
        // 使用ImageView显示动画
        imgView.startAnimation(hyperspaceJumpAnimation);
        final Dialog waitingDialog = new Dialog(mContext,
                ResUtil.getStyleId(mContext, "qdazzle_waiting_dialog"));
        waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        waitingDialog.setCancelable(false);
        waitingDialog.show();

        // Polls every 500 ms starting immediately; passes at counts 0 to 7 (0 to 3.5 s) check the
        // flag, and the pass at count 8, about 4 s in, ends the wait regardless.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            int count=0;
            @Override
            public void run() {
                if (count < 8) { //最多4s
                    if (QdSdkManager.isInit) { // sdk 初始化
                        // Cancelling before dismissing and calling back stops later passes from
                        // calling checkEnd a second time. checkEnd runs on the Timer's background
                        // thread.
                        timer.cancel();
                        waitingDialog.dismiss();
                        callback.checkEnd();
                    }
                }
                else {
                    timer.cancel();
                    waitingDialog.dismiss();
                    callback.checkEnd();
                }
                count++;
            }
            }, 0, 500);
    }
}
