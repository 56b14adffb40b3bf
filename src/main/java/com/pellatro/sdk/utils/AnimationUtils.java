/*
 * Gives views press feedback by dimming them to half opacity while touched and restoring full
 * opacity on release or cancel.
 */
package com.pellatro.sdk.utils;

import android.view.MotionEvent;
import android.view.View;

public class AnimationUtils {
    // 设置触摸动画
    public static void setTouchAnim(final View... mView) {
        for (final View aMView : mView) {
            aMView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    setButtonAnim(aMView, event.getAction());
                    // Returning false leaves the event unconsumed, so the view's own click
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    // 设置透明度动画
    private static void setButtonAnim(View view, int action) {
        if (action == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.5f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1.0f);
        }
    }
}
