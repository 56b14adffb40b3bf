/*
 * Sends analytics events to Facebook App Events, Firebase Analytics and AppsFlyer. The two payment
 * reports send fixed event names to all three platforms. Each carries the order id, the amount and
 * the currency, converted to strings under each platform's own key names. doEventReport sends a
 * bare named event only to the platforms listed under report_type for that name in SdkConfig's
 * report configuration. The nextday_login event is skipped once its marker file exists, and that
 * file is written only from the AppsFlyer success callback.
 */
package com.pellatro.sdk.module;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.feature.base.firebase.FirebaseHelper;
import com.pellatro.sdk.utils.StorageUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * 事件上报相关功能助手
 */

public class SdkTrackEventHelper extends BaseHelper {
    /**
     * Created on the first getInstance call and returned by every later one; this class declares
     * no other field.
     */
    private static SdkTrackEventHelper instance;

    public static SdkTrackEventHelper getInstance() {
        if (instance == null) {
            instance = new SdkTrackEventHelper();
        }
        return instance;

    }


    @Override
    public String getLogTag() {
        return "TrackEvent";
    }


    /**
     * Reports the start of checkout as fb_mobile_initiated_checkout, begin_checkout and
     * af_initiated_checkout. The amount goes out as payValue.toString() and the currency as
     * Currency.toString(), its ISO 4217 code, so 4.99 in US dollars is sent as "4.99" and "USD".
     */
    public void beforePayEventReport(Context context, final BigDecimal payValue, final Currency currency, final String orderID) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle bundle1 = new Bundle();
        bundle1.putString("fb_order_id", orderID);
        // A null payValue here, or a null currency on the next line, throws NullPointerException
        // before any of the three events has been logged.
        bundle1.putString("fb_purchase_value", payValue.toString());
        bundle1.putString("fb_currency", currency.toString());
        logger.logEvent("fb_mobile_initiated_checkout", bundle1);

        Bundle bundle = new Bundle();
        bundle.putString("transaction_id", orderID);
        bundle.putString("price", payValue.toString());
        bundle.putString("currency", currency.toString());
        FirebaseAnalytics.getInstance(context).logEvent("begin_checkout", bundle); // 订单页面

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_order_id", orderID);
        eventValue.put("af_price", payValue.toString());
        eventValue.put("af_currency", currency.toString());
        // The AppsFlyer listener only writes a debug line; by the time it runs, the Facebook and
        // Firebase events have already been logged whatever the AppsFlyer outcome.
        AppsFlyerLib.getInstance().logEvent(context, "af_initiated_checkout", eventValue,
                new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Log.d("LOG_TAG", "beforePay: success");
                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.d("LOG_TAG", "beforePay: error");
                    }
                });
    }

    /**
     * Facebook gets the purchase through logPurchase, which takes payValue and currency as
     * objects, while the bundle repeats both as strings and adds _valueToSum.
     */
    public void afterPayEventReport(Context context, final BigDecimal payValue, final Currency currency, final String orderID) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle bundle1 = new Bundle();
        bundle1.putString("fb_order_id", orderID);
        bundle1.putString("fb_purchase_value", payValue.toString());
        bundle1.putString("_valueToSum", payValue.toString());
        bundle1.putString("fb_currency", currency.toString());
        logger.logPurchase(payValue, currency, bundle1);

        Bundle bundle = new Bundle();
        bundle.putString("transaction_id", orderID);
        bundle.putString("price", payValue.toString());
        bundle.putString("value", payValue.toString());
        bundle.putString("currency", currency.toString());
        // The bundle logged here is reused right after by FirebaseHelper.setPredictEvent, so any
        // key added to it reaches both calls.
        FirebaseAnalytics.getInstance(context).logEvent("purchase", bundle);

        // firebase 智能锚点
        FirebaseHelper.getInstance().setPredictEvent(0, bundle);

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_order_id", orderID);
        eventValue.put("af_price", payValue.toString());
        eventValue.put("af_revenue", payValue.toString());//用于计算总收益
        eventValue.put("af_currency", currency.toString());
        // The callback only logs the result; a failed af_purchase is not sent again by this
        // method.
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue,
                new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Log.d("LOG_TAG", "afterPay: success");
                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.d("LOG_TAG", "afterPay: error");
                    }
                });
    }

    /**
     * Sends the event to each platform named in the report_type list of its configuration entry.
     * With ["firebase","appsflyer"], for example, Firebase and AppsFlyer get the event and
     * Facebook does not. A null eventName throws NullPointerException at the first equals.
     */
    public void doEventReport(Context mContext, final String eventName) {
        // Returns early when StorageUtils.doQueryFileDir reports true for nextday_login.txt, the
        // same file name the AppsFlyer success callback below saves to.
        if (eventName.equals("nextday_login")) {
            boolean isNextDayLogin = StorageUtils.doQueryFileDir(mContext, "nextday_login.txt");
            if (isNextDayLogin) {
                return;
            }
        }
        ArrayList<String> filterReport = null;
        // Any failure in this chain is caught. Examples are no entry for eventName, where the cast
        // Map is null and get throws, or a report_type that is not an ArrayList. filterReport then
        // stays null, so both debug toasts appear.
        try {
            filterReport = (ArrayList<String>) ((Map) SdkConfig.getReport_config().get(eventName)).get("report_type");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showWhenDebug("请检查事件名是否有在后台配置");
        }
        // Also reached when the entry exists but has no report_type key; then only this second
        // toast is shown and nothing is sent.
        if (filterReport == null) {
            ToastUtils.showWhenDebug("请检查事件名" + eventName + "是否有在后台配置");
            return;
        }

        if (filterReport.contains("facebook")) {
            AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
            logger.logEvent(eventName);
        }
        if (filterReport.contains("firebase")) {
            // Firebase and AppsFlyer receive an empty bundle or map, so only the event name itself
            // is reported.
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(mContext).logEvent(eventName, bundle);
        }
        if (filterReport.contains("appsflyer")) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Only this path records nextday_login. The marker file is written on AppsFlyer
            // success, so if report_type omits appsflyer or the call fails, the next call sends
            // the event again.
            AppsFlyerLib.getInstance().logEvent(mContext, eventName, eventValue, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    Log.d("LOG_TAG", eventName + ": success");
                    printDebugLog(eventName + ": success");
                    if (eventName.equals("nextday_login")) {
                        StorageUtils.doSaveFileDir(mContext, "ture", "nextday_login.txt");
                    }
                }

                @Override
                public void onError(int code, String message) {
                    Log.d("LOG_TAG", eventName + ": error");
                    printDebugLog(eventName + ": error " + message);
                }
            });
        }
    }

}
