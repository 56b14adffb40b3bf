/*
 * Persists the device's MAC address and IMEI, each with a first-recorded timestamp, as one JSON
 * object in a file on shared external storage. It also wraps simple reads and writes of
 * app-private internal files. The public write methods go through writeInfoToSDCard, which reads
 * the stored value with getDatByKey and calls setDat only when nothing usable is stored yet.
 * setDat rewrites the whole JSON file each time, and getDatByKey returns an empty string whenever
 * the file, its JSON or the key is missing.
 */
package com.pellatro.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.pellatro.sdk.utils.log.QdJvLog;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class StorageUtils {
	public static void init(Context context){

	}

	/**
	 * 获取sd路径或者包路径
	 * @param context
	 * @return
     */
	public static String GetSdcardRootPath(Context context){
		// A null context yields "" rather than an exception, so callers must treat "" as no path.
		if (context == null){
			QdJvLog.error(TAG, "GetSdcardRootPath context == null");
			return "";
		} else {
			String sdcard = Environment.getExternalStorageState();
			File externalDir = null;
			// Read-only mounted storage is accepted here as well as writable; any other state
			// falls back to the internal files directory.
			if (Environment.MEDIA_MOUNTED.equals(sdcard) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdcard)){
				externalDir = context.getExternalFilesDir(null);
			}else {
				externalDir = context.getFilesDir();
			}

			if (externalDir == null){
				return "";
			}else {
				String pathStr = externalDir.getAbsolutePath();
				// Adds a trailing separator so a file name can be appended directly, e.g.
				// ".../files" becomes ".../files/".
				if (!pathStr.endsWith("/")){
					pathStr = pathStr + "/";
				}
				return pathStr;
			}
		}
	}

	private static final String TAG = StorageUtils.class.getName();
	private static final String FILE_IMEI = "device_imei";
	private static final String FILE_MAC = "device_mac";
    private static final String FILE_IMEI_TIME = "device_imei_time";
    private static final String FILE_MAC_TIME = "device_mac_time";
	private static final String MAC_FILE_NAME = "qdazzle_info.log";
	private static final String DOC_DIR = "/Android/data/code/systemMess/";

	/**
	 * Selects the JSON key that readInfoFromSDCard fetches; writeInfoToSDCard acts only on IMEI
	 * and MAC, and writes the matching time key alongside.
	 */
	enum InfoType {IMEI,IMEI_CTIME,MAC,MAC_CTIME}

	/**
	 * Joins all lines without separators, parses them as a JSON object and returns the key's
	 * string. A missing file returns ""; bad JSON or an absent key makes getString or the parser
	 * throw, which is logged and also returns "".
	 */
	private static  String getDatByKey( String file, String key) {
		File targetFile = new File(file);
		if (targetFile.exists()) {
			try {
				BufferedReader read = new BufferedReader(new FileReader(targetFile));
				String line = read.readLine();
				StringBuilder sb = new StringBuilder();
				while (line!=null){
					sb.append(line);
					line = read.readLine();
				}
				read.close();
				JSONObject jsob = new JSONObject(sb.toString());
				return jsob.getString(key);
			} catch (Exception e) {
				e.printStackTrace();
				QdJvLog.error(TAG,"getDatByKey error:");
				QdJvLog.error(TAG,e.getMessage());
			}
		}
		return "";
	}

	private static void setDat(String file, String key, String value) {
		String rs = Environment.getExternalStorageState();
		// Writes only when storage is fully mounted; read-only or absent storage makes the call a
		// logged no-op.
		if (!"mounted".equals(rs)) {
			Logger.e("Sd Card is not present");
			return;
		}
		if (key == null || value == null) {
			return;
		}
		try {
			File rootFile = new File(file);
			File parent = rootFile.getParentFile();
			if (!parent.exists()) {
				boolean result = parent.mkdirs();
				Log.e("create","parent.mkdirs() = "+result);
			}
			// Existing contents are read back first so keys from earlier calls survive; a freshly
			// created empty file is treated as "{}".
			if (rootFile.exists() || rootFile.createNewFile()) {
				BufferedReader read = new BufferedReader(new FileReader(
						rootFile));
				String line = read.readLine();
				StringBuilder sb = new StringBuilder();
				while (line != null) {
					sb.append(line);
					line = read.readLine();
				}
				read.close();
				String read_data = sb.toString();
				if(read_data.equals("")) read_data = "{}";
				JSONObject jsob = new JSONObject(read_data);
				jsob.put(key, value);
				FileOutputStream out = new FileOutputStream(rootFile);
				out.write(jsob.toString().getBytes("utf-8"));
				out.close();
			}
		} catch (Exception e) {
			// Any I/O or JSON failure is logged and swallowed, so callers cannot tell whether the
			// value was stored.
			Logger.e(e.getLocalizedMessage());
		}
	}

	/**
	 * Records the current MAC or IMEI with a timestamp only when the stored value is "" or the
	 * literal "default", so an existing real value is never replaced; other InfoType values return
	 * at once.
	 */
	private static void writeInfoToSDCard(Context context,InfoType type) {
		String filePath = getLocalFile(context);
		String localInfo = "";
		String storedInfo = "";
		String key = "";
        String timeKey = "";
		if (type == InfoType.MAC) {
			localInfo = DeviceUtils.getLocalMacAddress(context);
			storedInfo = getDatByKey(filePath, FILE_MAC);
			key = FILE_MAC;
            timeKey = FILE_MAC_TIME;
		} else if (type == InfoType.IMEI) {
            localInfo = DeviceUtils.getIMEI(context);
            storedInfo = getDatByKey(filePath, FILE_IMEI);
			key = FILE_IMEI;
            timeKey = FILE_IMEI_TIME;
		} else {
			return;
		}

        //设置时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String nowDate = simpleDateFormat.format(new Date());

		String localFile = getLocalFile(context);
		// Each setDat call rewrites the file, and the second reads back the first's result, so
		// both key and timeKey end up stored.
		if (storedInfo.equals("") || storedInfo.equals("default")) {
			setDat(localFile, key, localInfo);
            setDat(localFile, timeKey, nowDate);
		}
	}

	private static String readInfoFromSDCard(Context context, InfoType type) {
		String filePath = getLocalFile(context);
		String readInfo = "";
		if (type == InfoType.MAC) {
			readInfo = getDatByKey(filePath, FILE_MAC);
		} else if (type == InfoType.IMEI) {
			readInfo = getDatByKey(filePath, FILE_IMEI);
		} else if (type == InfoType.MAC_CTIME) {
            readInfo = getDatByKey(filePath, FILE_MAC_TIME);
        } else if (type == InfoType.IMEI_CTIME) {
            readInfo = getDatByKey(filePath, FILE_IMEI_TIME);
        } else {
			return "";
		}
		return readInfo;
	}

	public static void writeMacToSDCard(Context context) {
        writeInfoToSDCard(context, InfoType.MAC);
    }

    public static void writeImeiToSDCard(Context context) {
        writeInfoToSDCard(context, InfoType.IMEI);
    }

    public static String readImeiFromSDCard(Context context) {
        return readInfoFromSDCard(context, InfoType.IMEI);
    }

    public static String readImeiTimeFromSDCard(Context context) {
        return readInfoFromSDCard(context, InfoType.IMEI_CTIME);
    }


    public static String readMacTimeFromSDCard(Context context) {
        return readInfoFromSDCard(context, InfoType.MAC_CTIME);
    }

    public static String readMacFromSDCard(Context context) {
        return readInfoFromSDCard(context, InfoType.MAC);
    }



	/**
	 * E.g. root "/sdcard" and package com.example.app give
	 * "/sdcard/Android/data/code/systemMess/com.example.app_qdazzle_info.log", one file per
	 * package.
	 */
	private static String getLocalFile(Context context) {
		String sdCard = Environment.getExternalStorageDirectory()
				.getAbsoluteFile().getAbsolutePath();
		return sdCard.concat(DOC_DIR) + context.getPackageName() + "_"
				+ MAC_FILE_NAME;
	}

	/**
	 * MODE_PRIVATE replaces any previous contents rather than appending; bytes use the platform
	 * default charset and I/O errors are only printed.
	 */
	public static void doSaveFileDir(Context context, String file_data, String file_name) {
		try {
			FileOutputStream fileOutputStream = context.getApplicationContext().openFileOutput(file_name, Context.MODE_PRIVATE);
			fileOutputStream.write(file_data.getBytes());
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads in 1024-byte chunks; a missing file or read error returns "", which looks the same as
	 * an empty file.
	 */
	public static String doGetFileDir(Context context, String file_name) {
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len = -1;
			FileInputStream fileInputStream = context.openFileInput(file_name);
			while ((len = fileInputStream.read(buffer)) != -1) {
				sb.write(buffer, 0, len);
			}
			fileInputStream.close();
		} catch (FileNotFoundException e) {
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return sb.toString();
	}
	/**
	 * Returns true if any internal file name equals file_name exactly.
	 */
	public static boolean doQueryFileDir(Context context, String file_name) {
		boolean is_has_file_dir = false;
		String[] files = context.fileList();
		for (int i = 0; i < files.length; i++) {
			if (files[i].equals(file_name)) {
				is_has_file_dir = true;
			}
		}
		return is_has_file_dir;
	}
	public static void doDeleteFileDir(Context context, String file_name) {
		context.deleteFile(file_name);
	}



}
