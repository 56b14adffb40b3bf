/*
 * Gathers device descriptors such as serial number, MAC address, network type, OS release and
 * model, returning a fixed fallback string instead of null when a value can't be read. The Android
 * id, device id and IMEI getters return constants and read nothing from the device. The MAC lookup
 * works in two stages: first the Wi-Fi connection info, then a scan of all network interfaces
 * through getMACAddress when Wi-Fi gives only a placeholder.
 */
package com.pellatro.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pellatro.sdk.utils.log.QdJvLog;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtils {

    /**
     * Log tag for QdJvLog error reports, set to the fully qualified class name.
     */
    private static final String TAG = DeviceUtils.class.getName();

    /**
     * Checked exception thrown by getOperatorBySlot, carrying the name of the method that could
     * not be called.
     */
    @SuppressWarnings("unused")
	private static class GeminiMethodNotFoundException extends Exception {

        private static final long serialVersionUID = -3241033488141442594L;

        public GeminiMethodNotFoundException(String info) {
            super(info);
        }
    }

	/**
     * ANDROID_ID 不再获取，固定返回空字符串
     */
    public static String getAndroidId(Context context) {
        return "";
    }

    /**
     * 设备ID 不再获取，固定返回 default
     */
    public static String getDeviceId(Context context) {
        return "default";
    }

    public static String getSerialNumber() {
        String serial = null;
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection;
            // get(key, default) yields "unknown" when ro.serialno is unset. Any reflection failure
            // is logged and "default" is returned instead.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serial = (String) (get.invoke(c, "ro.serialno", "unknown"));
        } catch (Exception e) {
			e.printStackTrace();
			QdJvLog.error(TAG,"getSerialNumber error:");
			QdJvLog.error(TAG, e.getMessage());
		}
		if (serial == null) {
			serial = "default";
		}
        return serial;
    }

    /**
     * IMEI 不再获取，固定返回 default
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
		return "default";
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static String getOperatorBySlot(Context context,
			String predictedMethodName, int slotID)
			throws GeminiMethodNotFoundException {
		String inumeric = null;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		Class telephonyClass;
		try {
			// Looks up a method with one int parameter by the given name on the runtime
			// TelephonyManager class and calls it with slotID; a null result gives null, while any
			// failure, including a missing method, becomes GeminiMethodNotFoundException.
			telephonyClass = Class.forName(telephonyManager.getClass().getName());
			Class[] parameter = new Class[1];
			parameter[0] = int.class;
			Method getSimID = telephonyClass.getMethod(predictedMethodName,
					parameter);
			Object[] obParameter = new Object[1];
			obParameter[0] = slotID;
			Object ob_phone = getSimID.invoke(telephonyManager, obParameter);
			if (ob_phone != null) {
				inumeric = ob_phone.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			QdJvLog.error(TAG,"getOperatorBySlot error:");
			QdJvLog.error(TAG, e.getMessage());
			throw new GeminiMethodNotFoundException(predictedMethodName);
		}
		return inumeric;
	}


	/**
	 * 取得设备的Mac地址
	 * 1、获取本机Android系统中WLAN网路卡的Mac地址
	 * 2、如果获取为默认值（02:00:00:00:00:00），则获取本机mac地址
	 *
	 * @param context
	 * @return mac地址
	 */
	public static String getLocalMacAddress(Context context) {
		//默认mac地址
		String defaultMac = "02:00:00:00:00:00";

		// step1：获取WifiManager
		WifiManager wifimanage = null;
		WifiInfo wifiinfo;
		// Every failed step returns the placeholder 02:00:00:00:00:00 rather than null.
		if (context == null) {
			return defaultMac;
		}
		wifimanage = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifimanage == null) {
			return defaultMac;
		}
		// step2：获取WlanInfo
		wifiinfo = wifimanage.getConnectionInfo();
		if (wifiinfo == null) {
			return defaultMac;
		}
		// 获取本机Mac地址
		String curMacAdress = wifiinfo.getMacAddress();
		String finalMac = "";

		//step3：判断step2中获取到的Mac地址是否为默认值
		if (curMacAdress == null || curMacAdress.equals("") || curMacAdress.equals("00:00:00:00:00:00") || curMacAdress.equals(":::::")|| curMacAdress.equals(defaultMac)) {
			// Reached when Wi-Fi gives null, empty, all zeros, ":::::" or the placeholder; the
			// interface scan is then tried, and an empty scan result falls back to the
			// placeholder.
			String mac = getMACAddress();
			if (mac == null || mac.equals("")) {
				//默认mac地址
				finalMac = defaultMac;
			} else {
				//获取本机mac地址
				finalMac = getMACAddress();
			}

		} else {
			Log.e("TESTMAC","mac:"+curMacAdress);
			finalMac = curMacAdress;
		}
		return finalMac;
	}


	//获取本机mac地址
	public static String getMACAddress(){

		String llStrMacAddr = "02:00:00:00:00:00";
		try {
			// Takes the first interface, in enumeration order, that reports a non-empty hardware
			// address.
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					continue;
				}

				StringBuilder res1 = new StringBuilder();
				for (int i = 0; i < macBytes.length; i++) {
					// Each byte becomes two uppercase hex digits and a colon, with negative bytes
					// read as unsigned, e.g. bytes 0x0A and 0xFF give "0A:FF:" and, once the
					// trailing colon is removed, "0A:FF".
					res1.append(String.format("%02X:", macBytes[i]));
				}

				// 去掉末尾的冒号
				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				// An interface with a zero-length address leaves an empty string here and the scan
				// continues; if no later interface has an address, that empty string is what gets
				// returned.
				llStrMacAddr = res1.toString();
				Log.e("getMACAddress", llStrMacAddr);
				if (llStrMacAddr == null || llStrMacAddr.equals("")) {
					continue;

				} else {

					break;
				}

			}
		} catch (Exception e) {

		}
			// Any exception is swallowed and whatever value was last built is returned.
			return llStrMacAddr;

	}


	/**
     * 获取网络类型
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
		if (context == null) {
			return "default";
		}else {
			String strNetworkType = "default";
			NetworkInfo networkInfo = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (networkInfo != null) {
				// Wi-Fi gives "wifi"; mobile subtypes map to "3g", "2g" or "4g"; any other
				// connection type, or no active network, stays "default".
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					strNetworkType = "wifi";
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					int subtype = networkInfo.getSubtype();
					if (subtype == TelephonyManager.NETWORK_TYPE_UMTS
							|| subtype == TelephonyManager.NETWORK_TYPE_HSDPA
							|| subtype == TelephonyManager.NETWORK_TYPE_EVDO_A
							|| subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
							|| subtype == TelephonyManager.NETWORK_TYPE_EVDO_B
							|| subtype == TelephonyManager.NETWORK_TYPE_HSUPA
							|| subtype == TelephonyManager.NETWORK_TYPE_HSPA
							|| subtype == TelephonyManager.NETWORK_TYPE_EHRPD
							|| subtype == TelephonyManager.NETWORK_TYPE_HSPAP) {
						strNetworkType = "3g";
					} else if (subtype == TelephonyManager.NETWORK_TYPE_CDMA
							|| subtype == TelephonyManager.NETWORK_TYPE_GPRS
							|| subtype == TelephonyManager.NETWORK_TYPE_EDGE
							|| subtype == TelephonyManager.NETWORK_TYPE_1xRTT
							|| subtype == TelephonyManager.NETWORK_TYPE_IDEN) {
						strNetworkType = "2g";
					} else if (subtype == TelephonyManager.NETWORK_TYPE_LTE) {
						// LTE是4g
						strNetworkType = "4g";
					} else {
						// Unlisted mobile subtypes fall back to the subtype name: TD-SCDMA, WCDMA
						// and CDMA2000 give upper-case "3G", and any other non-empty name is
						// returned unchanged.
						String subTypeName = networkInfo.getSubtypeName();
						if (subTypeName.equalsIgnoreCase("TD-SCDMA")
								|| subTypeName.equalsIgnoreCase("WCDMA")
								|| subTypeName.equalsIgnoreCase("CDMA2000")) {
							strNetworkType = "3G";
						} else {
							if (!subTypeName.equals("")) {
								strNetworkType = subTypeName;
							}
						}
					}
				}
			}
			return strNetworkType;
		}
    }

    // 获取系统版本
    public static String getSystemVersion() {
		// A null or empty value gives "default" here and in getDevType.
		if (Build.VERSION.RELEASE == null || Build.VERSION.RELEASE.equals("")) {
			return "default";
		} else {
			return Build.VERSION.RELEASE;
		}
	}

    // 获取设备型号
    public static String getDevType() {
		if (Build.MODEL == null|| Build.MODEL.equals("")) {
			return "default";
		} else {
			return Build.MODEL;
		}
	}

}
