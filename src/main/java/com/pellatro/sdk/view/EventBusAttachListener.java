/*
 * Ties a view's EventBus subscription to its window attachment: the view registers when attached
 * and unregisters when detached.
 */
package com.pellatro.sdk.view;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

/**
 * 界面只在显示时订阅 EventBus：returnPreviousView 重新显示它时再订阅，被新界面替换或弹窗关闭时退订。
 */
public class EventBusAttachListener implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View v) {
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(v)) {
            EventBus.getDefault().register(v);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        EventBus.getDefault().unregister(v);
    }
}
