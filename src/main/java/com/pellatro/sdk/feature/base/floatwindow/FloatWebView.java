/*
 * Shows a web page in a borderless, transparent dialog sized from the screen, and links the page's
 * script to Android actions. The constructor builds the window and layout and stores itself in the
 * static instance. show() then sets an optional splash image and calls loadWebView(), which loads
 * the URL and registers JSInterface as windowBridge. Each time a page finishes, it defines global
 * wrapper functions that call into that bridge. The close view, onStop and the page's finish call
 * all go through showFloat(), which dismisses the stored instance and shows the floating window
 * again.
 */
package com.pellatro.sdk.feature.base.floatwindow;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.sdk.utils.ResUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Extends Dialog so it sits over the host Activity, and it is also the click listener for its own
 * close view.
 */
public class FloatWebView extends Dialog implements View.OnClickListener {

    private static final String DOWN_INSTALL = "4";
    private static final String DOWN_NONE = "0";

    private static ValueCallback<Uri> mUploadMessagebefor5;
    private static ValueCallback<Uri[]> mUploadMessage;
    private Window mWindow;

    private LinearLayout closeout_layout;

    private LinearLayout webview_layout;
    private WebView webveiw_page;
    private ImageView webview_load;
    /**
     * Taken once in the constructor and used by copyPackageNumber.
     */
    ClipboardManager clisign;

    private Context mContext;
    private String url = "";
    /**
     * Query string that loadWebView adds after a "?" to url when it is non-empty.
     */
    String requestSource = "";

    private int mDialogWidth;
    private int mDialogHeight;

    /**
     * Applied to the panel with setY; 0 keeps the panel flush with the top edge, where the window
     * gravity places it.
     */
    private int mOffsetY = 0;
    private DisplayMetrics mDisplayMetrics;

    private static final String TAG = FloatWebView.class.getName();

    public FloatWebView(Context context) {
        super(context);
    }

    public FloatWebView(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected FloatWebView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Set to the newest dialog by the three-argument constructor and cleared by the close paths;
     * showFloat, changeUser and hiddenfloatwindow act only while it is non-null.
     */
    public static FloatWebView instance;
    public static Context gameContext = null;


    /**
     * Cleared on the first onPageStarted, so that block runs once per dialog, not on every
     * navigation.
     */
    private boolean firenter = true;

    public static int redpointTime = 300000;
    public static int redpointModule = 0;
    public static HashMap<String, String> mHashpackname = new HashMap<String, String>();

    /**
     * Only the value "1" counts as portrait when the loading drawable is chosen, even if the
     * device is in landscape.
     */
    public static String configOrientations = "0";
    /**
     * The flag that isShowing() returns: set true at construction, before show(), and false on
     * stop or on a close click.
     */
    private boolean isShowing = false;

    /**
     * Expects an Activity context, because it is cast to call runOnUiThread, and the UI thread,
     * where runOnUiThread runs the Runnable at once, so the layout is in place before the
     * findViewById calls below.
     */
    public FloatWebView(Context context, String url, String request) {
        super(context);


        isShowing = true;
        instance = this;

        mContext = context;
        this.url = url;
        this.requestSource = request;
        clisign = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        mWindow = getWindow();
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Top-start gravity, a transparent background and no dim leave only the panel visible at
        // the top-left corner; FLAG_FULLSCREEN hides the status bar.
        mWindow.setGravity(Gravity.TOP | Gravity.START);
        mWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        mWindow.setDimAmount(0);

        mDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindow.getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        // Portrait gives a square panel of 86% of the width, so a screen 1080 px wide gives 928 x
        // 928. Landscape uses 60% of the width and 80% of the height, so 1920 x 1080 gives 1152 x
        // 864.
        if (isPortrait()) {
            int min = mDisplayMetrics.widthPixels;
            mDialogHeight = mDialogWidth = (int) (min * 0.86);
        } else {
            mDialogWidth = (int) (mDisplayMetrics.widthPixels * 0.6);
            mDialogHeight = (int) (mDisplayMetrics.heightPixels * 0.8);
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                setContentView(ResUtil.getLayoutId(mContext, "pellatro_float_webview"));
            }
        });
        // The animation follows the current orientation only, while the loading drawable below
        // also honours configOrientations.
        if (isPortrait())
            mWindow.setWindowAnimations(ResUtil.getStyleId(mContext, "qdazzle_float_webview_anim_portrait"));
        else
            mWindow.setWindowAnimations(ResUtil.getStyleId(mContext, "qdazzle_float_webview_anim"));

        webview_layout = (LinearLayout) findViewById(ResUtil.getId(mContext, "qdazzle_float_webview_layout"));
        webview_load = (ImageView) findViewById(ResUtil.getId(mContext, "qdazzle_float_webview_load"));
        webveiw_page = (WebView) findViewById(ResUtil.getId(mContext, "qdazzle_float_webview_page"));

        closeout_layout = (LinearLayout) findViewById(ResUtil.getId(mContext, "qdazzle_float_closeout"));
        closeout_layout.setOnClickListener(this);


        webview_layout.setY(mOffsetY);
        // These params are changed in place, and the setLayoutParams call at the end applies them
        // again so the new size takes effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webview_layout.getLayoutParams();
        layoutParams.height = mDialogHeight;
        layoutParams.width = mDialogWidth;

        int loadDrawableId;
        if (isPortrait() || isSetPortrait())
            loadDrawableId = ResUtil.getDrawableId(mContext, "pellatro_webview_load_port");
        else
            loadDrawableId = ResUtil.getDrawableId(mContext, "pellatro_webview_load");
        // Context.getDrawable(int) exists only from API 21, so older devices get no background set
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview_load.setBackground(mContext.getDrawable(loadDrawableId));
        }

        webview_layout.setLayoutParams(layoutParams);
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * True only for the exact string "1".
     */
    private boolean isSetPortrait() {
        return "1".equals(configOrientations);
    }

    private boolean isPortrait() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Called from show(). It configures the settings, builds the URL and loads it, then wires the
     * script bridge and the page callbacks.
     */
    public void loadWebView() {
        WebSettings settings = webveiw_page.getSettings();

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // With the cache, app cache, DOM storage and database all off, each load fetches fresh
        // content and keeps no web storage between opens.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(false);
        settings.setDomStorageEnabled(false);
        // JavaScript is required for the windowBridge calls and for the wrapper functions defined
        // in onPageFinished.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//让JavaScript自动打开窗口
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        webveiw_page.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);


        // With url "page" and request "a=1" this gives "page?a=1"; a null or empty request leaves
        // url unchanged.
        String urlstring = this.url;
        if (this.requestSource != null && !this.requestSource.equals("")) {
            urlstring = this.url + "?" + this.requestSource;
        }
        Log.e("wutest", urlstring);
        webveiw_page.loadUrl(urlstring);

        // Exposed to page scripts under the name windowBridge, which the injected wrappers call.
        webveiw_page.addJavascriptInterface(new JSInterface(), "windowBridge");
        webveiw_page.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A navigation to a URL containing that store host is stopped and reported as
                // handled, so the WebView never shows it; any other URL gets the default handling.
                if (url.indexOf("itunes.apple.com") != -1) {
                    view.stopLoading();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Returns before the first-entry logic, so a store URL does not use up firenter.
                if (url.indexOf("itunes.apple.com") != -1) {
                    return;
                }

                super.onPageStarted(view, url, favicon);
                if (firenter) {
                    firenter = false;

                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5 * 1000);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page is ready, so the loading image is hidden.
                webview_load.setVisibility(View.GONE);

                // Each javascript: URL runs in the loaded page and defines a global function that
                // forwards to windowBridge. All of them are defined before paraminitSet() is
                // called, so they already exist when it runs.
                webveiw_page.loadUrl("javascript:function closeFloat(){windowBridge.finish();}");
                webveiw_page.loadUrl("javascript:function changeUser(){windowBridge.changeUser();}");
                webveiw_page.loadUrl("javascript:function contactQQ(qqnumber){windowBridge.openmqq(qqnumber);}");//联系我们
                webveiw_page.loadUrl("javascript:function contactmobile(number){windowBridge.contactmobile(number);}");//联系电话
                webveiw_page.loadUrl("javascript:function HiddenFloatWin(){windowBridge.hiddenfloatwindow();}");///隐藏悬浮窗口
                webveiw_page.loadUrl("javascript:function DownLoadFileToC(downurl,filetype){windowBridge.downloadfile(downurl,filetype);}");////下载文件
                webveiw_page.loadUrl("javascript:function ResetUserPaasword(username,password){windowBridge.resetpassword(username,password);}");////重设密码
                webveiw_page.loadUrl("javascript:function FloatBindMobile(username){windowBridge.BindMobile(username);}");////绑定手机
                webveiw_page.loadUrl("javascript:function openBrowserWithUrl(url){windowBridge.openBrowser(url);}");////打开浏览器
                webveiw_page.loadUrl("javascript:function copyPackageNumber(number){windowBridge.copyPackageNumber(number);}");//复制礼包
                webveiw_page.loadUrl("javascript:function openCustomBrowserWithUrl(url){windowBridge.openCustomBrowser(url);}");////打开浏览器
                webveiw_page.loadUrl("javascript:function webDownloadWithUrl(url,state,id,packname,version){windowBridge.webDownload(url,state,id,packname,version);}");////管理下载
                webveiw_page.loadUrl("javascript:function uploadPicFunc(){windowBridge.uploadPic();}");////上传图片
                webveiw_page.loadUrl("javascript:function openWechatFunc(){windowBridge.openWechat();}");////复制微信公众号，打开微信
                // Calls a setup function the loaded page is expected to define. Because this runs
                // for every finished page, the wrappers are defined again on each navigation.
                webveiw_page.loadUrl("javascript:paraminitSet()");
            }

        });


    }

    /**
     * When the static instance is set, dismisses that dialog, clears the reference and shows the
     * floating window; when it is already null, does nothing.
     */
    private void showFloat() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
            MyWindowManager.showFloatWindow(mContext);
        }
    }

    @Override
    public void show() {
        // super.show() runs first so the window exists; the page is loaded again on every show.
        super.show();
        // If a splash file exists in the app's external DCIM folder, it becomes the loading view's
        // image until onPageFinished hides that view.
        String path = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "qdazzle_sdk_splash.png";
        if (isSplashExist(path)) {
            Bitmap bm = BitmapFactory.decodeFile(path);
            webview_load.setImageBitmap(bm);
        }
        loadWebView();
    }

    /**
     * False when external storage is not mounted or when the file is missing.
     */
    private boolean isSplashExist(String path) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Runs whenever the dialog leaves the screen, so the WebView is destroyed and the floating
        // window restored on this path as well as on the close click.
        super.onStop();
        Log.e(TAG, "onStop");
        webveiw_page.destroy();
        showFloat();
        isShowing = false;
    }

    @Override
    public void onClick(View v) {
        // Matched against the id that ResUtil resolves at run time.
        if (v.getId() == ResUtil.getId(mContext, "qdazzle_float_closeout")) {
            webveiw_page.destroy();
            showFloat();
            isShowing = false;
        }
    }

    public class JSInterface {
        //js调用的方法
        @JavascriptInterface
        public void finish() {
            // Closes the panel and brings back the floating window through showFloat.
            showFloat();
        }

        @JavascriptInterface
        public void changeUser() {
            // Acts only while a dialog is registered: it dismisses that dialog, then asks the SDK
            // to switch account and then notifies the callback listener, in that order.
            if (instance != null) {
                instance.dismiss();
                instance = null;

                QdSdkManager.getInstance().switchAccount();
                CallbackManager.getInstance().onSwitchAccount();
            }
        }

        @JavascriptInterface
        public void webDownload(String url, String state, String id, String packname, String version) {
            Integer.valueOf(state).intValue();
            Integer.valueOf(id).intValue();
        }

        @JavascriptInterface
        public void openCustomBrowser(String jsonurl) {
            // On API 19 exactly, hands the URL to an external viewer in a new task; on any other
            // level, opens it inside FloatWindowActivityDetail through the custombrowserurl extra.
            if (Build.VERSION.SDK_INT == 19) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonurl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                Log.e("openbrowser", "openbrowser:" + jsonurl);
                final Intent intent = new Intent(mContext, FloatWindowActivityDetail.class);

                intent.putExtra("custombrowserurl", jsonurl);

                // No NEW_TASK flag is set here; this depends on mContext being an Activity, which
                // the constructor already assumes.
                mContext.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void openBrowser(String url) {
            // NEW_TASK lets the viewer start in its own task.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        }


        @JavascriptInterface
        public void copyPackageNumber(String digitalCode) {
            // Replaces the clipboard's primary clip with the code as plain text labelled "label".
            ClipData primaryClip = ClipData.newPlainText("label", digitalCode);
            clisign.setPrimaryClip(primaryClip);
        }

        @JavascriptInterface
        public void openWechat() {
            try {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                mContext.getContentResolver();
                // The text is copied before the launch attempt, so it stays on the clipboard even
                // if the launch fails.
                ClipData clip = ClipData.newPlainText("simple text", "gh_000000000000");
                clipboard.setPrimaryClip(clip);

                // Starts the launcher activity of a fixed external package; if that package is
                // absent, ActivityNotFoundException leads to the toast below.
                Intent intent = new Intent("android.intent.action.MAIN");
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, "检查到手机没安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
            }
        }

        @JavascriptInterface
        public void downloadfile(String content, String type) {
            String url = content;

            // content must be a URL. The saved file name is the part after its last "/", so
            // "files/game.apk" gives "game.apk", and a string with no "/" is used whole.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
//设置允许使用的网络类型，这里是移动网络和wifi都可以
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
//下载中和下载完后都显示通知栏
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
//保存到外部公共目录 Download 下
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url.substring(url.lastIndexOf("/") + 1));
//设置一些基本显示信息
            request.setVisibleInDownloadsUi(true);
            //这里开始调用系统的下载服务
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // Only downloads typed "apk" have their id registered with
            // DownUpdateBroadcastReceiver; a null type counts as not apk.
            long addid = downloadManager.enqueue(request);
//      调用增加下载id的方法
            if (type != null && type.equals("apk")) {
                DownUpdateBroadcastReceiver.addDownloadId(addid);
            }

            Toast.makeText(mContext, "已加入下载，请注意查看", Toast.LENGTH_SHORT).show();

        }


        @JavascriptInterface
        public void resetpassword(String account, String password) {
        }

        @JavascriptInterface
        public void BindMobile(String phone) {
        }

        @JavascriptInterface
        public void contactmobile(String mobile) {
        }


        @JavascriptInterface
        public void openmqq(String qq) {

            // Scans the installed packages for one fixed package name, and the result picks which
            // of the two web chat links below is opened.
            boolean installed = false;
            PackageManager manager = mContext.getPackageManager();
            List<PackageInfo> mInstalledPackages = manager.getInstalledPackages(0);
            if (mInstalledPackages != null) {
                for (int i = 0; i < mInstalledPackages.size(); i++) {
                    PackageInfo localPackageInfo = mInstalledPackages.get(i);
                    if (localPackageInfo.packageName.equals("com.tencent.mobileqq")) {
                        installed = true;
                        break;
                    }
                }
            }

            if (installed == true) {
                // Both branches open the chosen link with ACTION_VIEW in a new task.
                String urlmessage = "http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin=" + qq;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlmessage));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                String slink = "http://crm2.qq.com/page/portalpage/wpa.php?aty=1&a=0&curl=&ty=1&uin=" + qq;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(slink));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }


        }


        @JavascriptInterface
        public void hiddenfloatwindow() {
            // Dismisses the registered dialog and clears the static reference; a later call finds
            // it null and does nothing.
            if (instance != null) {
                instance.dismiss();
                instance = null;
            }
        }
    }


}
