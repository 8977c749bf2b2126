/*
 * Shows a web payment page inside a dialog, in a rounded WebView, and sends an optional Referer
 * header with it. initViews builds the WebView, configures it through initWebview and loads the
 * start URL. The shared mWebViewClient then screens every navigation. One marker URL closes the
 * dialog. Payment-app schemes are handed to outside apps through ACTION_VIEW intents, after which
 * the dialog closes two seconds later. Plain http(s) links are reloaded in place with the Referer
 * attached. dismiss destroys the WebView, and the back key either steps back through history or
 * closes the dialog.
 */
package com.zendeno.feiyousdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zendeno.feiyousdk.ZendenoSDK;
import com.zendeno.feiyousdk.bean.FyGamePayInfo;
import com.zendeno.feiyousdk.js.FyDialogJsImpl;
import com.zendeno.feiyousdk.utils.CommonUtil;
import com.zendeno.feiyousdk.utils.DialogAdjust;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;
import com.zendeno.feiyousdk.utils.WebViewUpload;
import com.zendeno.feiyousdk.utils.WechatUtil;
import com.zendeno.feiyousdk.utils.annotations.Content;
import com.zendeno.feiyousdk.utils.annotations.ViewField;
import com.zendeno.feiyousdk.widget.CircleWebview;

import java.util.HashMap;
import java.util.Map;

@Content("fy_dialog_web_container")
public class PaymentDialog extends AbsDialog {
    /**
     * Cast to Activity in initWebview, so the context given to either constructor must be an
     * Activity or that cast throws.
     */
    private Context mContext;

    private CircleWebview mWebview;
    private String url;
    /**
     * Optional; read both when initViews loads the first page and on every intercepted http(s)
     * navigation, so setReferer affects later loads too.
     */
    private String referer;

    @ViewField("layout_container")
    private FrameLayout mFrameLayout;

    @ViewField("pb_customer_online")
    private ProgressBar mProgressBar;

    private FyGamePayInfo mPayInfo;

    /**
     * Without a referer the first page loads with no extra headers, unless setReferer is called
     * before initViews.
     */
    public PaymentDialog(Context context, String url) {
        super(context);
        mContext = context;
        this.url = url;
    }

    public PaymentDialog(Context context, String url, String referer) {
        super(context);
        mContext = context;
        this.url = url;
        this.referer = referer;
    }

    public void setPayInfo(FyGamePayInfo payInfo) {
        mPayInfo = payInfo;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    @Override
    protected void initViews() {
        DialogAdjust.adjust(this, 500, 500);

        // Built in code rather than in the layout, so dismiss can destroy it and empty
        // mFrameLayout without leaving a dead view behind.
        mWebview = new CircleWebview(getContext());
        mWebview.setRadius(30.0F);
        mFrameLayout.addView(mWebview);
        initWebview(mWebview);
        // The map always holds a Referer entry, even a null one, but it is only passed when
        // referer is non-empty. A null or "" referer takes the plain loadUrl branch.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", referer);
        Log.e("URL", "url====" + url);
        Log.e("URL", "referer====" + referer);
        if (TextUtils.isEmpty(referer)) {
            mWebview.loadUrl(url);
        } else {
            mWebview.loadUrl(url, extraHeaders);
        }


    }

    private String getPayUrl(FyGamePayInfo payInfo) {

        Map<String, String> pmap = new HashMap<>();
        pmap.put("token", (String) SharedPreferenceUtil.getPreference(mContext, "token", ""));
        pmap.put("package", CommonUtil.getGameId(mContext));
        pmap.put("amount", payInfo.getTotal_fee());
        pmap.put("orderName", payInfo.getProductName());
        pmap.put("union", "1");
        pmap.put("time", System.currentTimeMillis() + "");
        pmap.put("_sid", payInfo.getServer());
        pmap.put("_server_name", payInfo.getServer_name());
        pmap.put("apk_referer", ZendenoSDK.getInstance().getChannel(getContext()));
        pmap.put("pay_key", "1");
        return "webUrl";
    }


    private void initWebview(CircleWebview webView) {
        WebSettings mSettings = webView.getSettings();

        //允许 JS 自动打开窗口
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置文字大小 100%
        mSettings.setTextZoom(100);
        //启用 JavaScript
        mSettings.setJavaScriptEnabled(true);
        //设置 WebView 是否使用预览模式加载界面
        mSettings.setLoadWithOverviewMode(true);
        //设置WebView是否支持缩放
        mSettings.setSupportZoom(true);
        // 启用 WebView 的 DOM 存储
        mSettings.setDomStorageEnabled(true);
        //不使用缓存
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //允许在 WebView 中访问文件
        mSettings.setAllowFileAccess(true);
        //是否使用概览模式加载页面 如果meta不指定可视区域和屏幕一样宽 则 web 内容会缩小以适应屏幕
        mSettings.setUseWideViewPort(true);
        //是否支持多窗口 默认 false
        mSettings.setSupportMultipleWindows(true);
        //允许加载网络图片
        mSettings.setBlockNetworkImage(false);

        //显示滚动条
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        //使用软件渲染
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // setMixedContentMode exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置 WebView 不允许 https 安全的源加载非安全源的资源
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Pages can call FyDialogJsImpl under the name "CSImpl". The bridge and WebViewUpload both
        // receive the dialog's Activity, and WebViewUpload drives mProgressBar.
        webView.addJavascriptInterface(new FyDialogJsImpl((Activity) mContext, this), "CSImpl");
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(new WebViewUpload(mProgressBar, (Activity) mContext));
    }

    /**
     * Created with the dialog, so it exists before initWebview attaches it. Each branch returns
     * true, so the WebView never performs a navigation by itself.
     */
    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            Log.d("TAG", "shouldOverrideUrlLoading() called with: view = [" + view + "], url = [" + url + "]");

            // contains matches the marker anywhere, query string included; such a page closes the
            // dialog instead of loading.
            if (url.contains("last_server.php")) {
                dismiss();
                return true;
            }

            //处理支付宝
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                // If no app handles the intent, startActivity throws, a toast asks the user to
                // install the app, and the dialog stays open.
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                    // The Handler binds to the UI thread's looper, where WebViewClient callbacks
                    // run, so dismiss runs on that thread 2000 ms after the app is launched.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dismiss();
                        }
                    }, 2000);

                } catch (Exception e) {
                    Toast.makeText(mContext, "请安装支付宝客户端", Toast.LENGTH_LONG).show();
                    return true;
                }
                return true;
            }
            //处理微信
            else if (url.startsWith("weixin://wap/pay?")) {
                try {
                    // Launches only when WechatUtil reports the app installed; otherwise a toast
                    // is shown and the dialog stays open. Exceptions are swallowed.
                    if (WechatUtil.isWxInstalled(mContext)) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                dismiss();
                            }
                        }, 2000);

                    } else {
                        Toast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    return true;
                }
                return true;
            }
            //qq钱包
            else if (url.startsWith("mqqapi://forward/url?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(mContext, "请安装QQ客户端", Toast.LENGTH_LONG).show();
                    return true;
                }
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                Map<String, String> extraHeaders = new HashMap<>();
                if (!TextUtils.isEmpty(referer)) {
                    extraHeaders.put("Referer", referer);
                }
                Log.e("ZZZ", "load ------" + "url = " + url);

                view.loadUrl(url, extraHeaders);
                return true;
            } else {

                // Any other scheme is swallowed: it is neither loaded nor handed to an app.
                return true;
            }
        }


        // Cancelling before calling super means a page with a certificate error never continues to
        // load.
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            //证书有问题时拒绝继续加载
            sslErrorHandler.cancel();
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }


    };


    /**
     * The null check makes repeated calls harmless. For example, the delayed payment-app dismiss
     * may fire after the back key has already closed the dialog. The WebView is destroyed only
     * once, while the container is emptied every time.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (null != mWebview) {
            mWebview.removeAllViews();
            mWebview.destroy();
            mWebview = null;
        }
        mFrameLayout.removeAllViews();
    }

    /**
     * Always returns true, so every key is consumed. With back history, the listed cashier pages
     * close the dialog rather than go back, and other pages go back one step. Any other key, or
     * back with no history, closes the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("ZZZ", "PaymentDialog------------------------------");
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            String url = mWebview.getUrl();
            if (url.startsWith("https://mclient.alipay.com/service/rest.htm?")
                    || url.startsWith("https://mclient.alipay.com/cashier/mobilepay.htm?")
                    || url.startsWith("https://statecheck.swiftpass.cn/pay/wappay?token_id")) {
                dismiss();
            } else {
                mWebview.goBack();
            }
            return true;
        }

        dismiss();
        return true;
    }


}
