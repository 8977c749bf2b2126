/*
 * Activity that shows one web page, chosen by the "type" intent extra. "kf" asks the server for a
 * support page URL built from the stored server and role names. "yhxy" and "ysxy" load the user
 * agreement or privacy URL delivered by ProtocolRequest. PayBaseActivity runs loadViewLayout,
 * findViewById (which also configures the WebView), setListener and processLogic in that order, so
 * the WebViewClient is in place before any URL loads. Two buttons send sample registration and
 * payment events to the event-reporting utilities and are hidden in "kf" mode.
 */
package com.zendeno.feiyousdk.ui;

import android.content.Intent;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.http.ZendenoSDKMasterAsyTask;
import com.zendeno.feiyousdk.utils.GDTSDKUtil;
import com.zendeno.feiyousdk.utils.ProtocolRequest;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;
import com.zendeno.feiyousdk.utils.ToutiaoSDKUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Agreement extends PayBaseActivity {

    private WebView mWebView;
    private TextView mTxtClose;
    private Button registReport;
    private Button payReport;

    @Override
    public void onClick(View v) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void findViewById() {
        mWebView = (WebView) findViewById("web_agreement");
        mTxtClose = (TextView) findViewById("txt_agreement_close");
        registReport = (Button) findViewById("register_report");
        payReport = (Button) findViewById("pay_report");
        WebSettings settings = mWebView.getSettings();
        //开启javascript功能
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // JavaScript and DOM storage are switched on so that script-driven pages can run inside
        // the view.
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        settings.setDomStorageEnabled(true);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
    /**
     * Set from the intent in processLogic, then read later by the privacy callback to decide which
     * URL to load.
     */
    String type;
    @Override
    protected void loadViewLayout() {
        setContentView("fy_webview_agreement");
    }

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The intent must carry a non-null "type" extra, because equals is called on it directly.
        if(type.equals("kf")){
            // The saved server and role names, or empty strings when none are stored, become the
            // parameters of the support page request.
            String curRoleName = (String) SharedPreferenceUtil.getPreference(this, "roleName", "");
            String curServerName = (String) SharedPreferenceUtil.getPreference(this, "serverName", "");


            mWebView.setVisibility(View.VISIBLE);
            registReport.setVisibility(View.GONE);
            payReport.setVisibility(View.GONE);
            getKefu(curServerName,curRoleName);
        }else {
            Log.e("zendeno","-----processLogic====AgreementAgreementAgreement");
            ProtocolRequest.getPrivacy(mContext, new ProtocolRequest.IPrivacyCallback() {
                @Override
                public void protocol(String userUrl,String privacyUrl) {
                    // Any type other than "yhxy" or "ysxy" leaves the URL empty, so an empty
                    // string is loaded.
                    String url = "";
                    if ("yhxy".equals(type)){
                        url = userUrl;
                    }else if("ysxy".equals(type)){
                        url = privacyUrl;
                    }
                    mWebView.loadUrl(url);
                }
            });
        }
    }

    @Override
    protected void setListener() {
        mTxtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Agreement.this.finish();
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                //返回值是true的时候，WebView不会调用系统浏览器，url将会在容器内部被加载。返回值是false时，url将会在系统浏览器中打开。
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the load, so a page with a certificate error stays blank
                // instead of being shown.
                handler.cancel();
            }
        });
        registReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = (String) SharedPreferenceUtil.getPreference(Agreement.this, "nickName", "");
                ToutiaoSDKUtil.getInstance().collectToutiaoRegister("Mobile",nickName); //头条SDK
                GDTSDKUtil.getInstance().logRegister(Agreement.this,nickName);
                Toast.makeText(Agreement.this, "注册事件上报成功", Toast.LENGTH_LONG).show();
            }
        });
        payReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both calls send fixed sample values plus the current time in milliseconds as a
                // string. The toast appears without waiting for any result.
                ToutiaoSDKUtil.getInstance().collectToutiaoPay(Agreement.this,"钻石", System.currentTimeMillis()+"", 1,"wechat","1",-1); //头条SDK
                GDTSDKUtil.getInstance().pay(Agreement.this, "100", "钻石", 1, System.currentTimeMillis()+"", "wechat");  //广点通SDK
                Toast.makeText(Agreement.this, "支付事件上报成功", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //goBack()表示返回WebView的上一页面
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy. After destroy the WebView must not be used
        // again.
        mWebView.removeAllViews();
        // 销毁WebView
        mWebView.destroy();
    }

    /**
     * Posts server_name and role_name to the support endpoint with a progress message. On code 0
     * the data.url string is loaded into the WebView; any other code shows the server's msg as a
     * toast. For example, {"code":0,"data":{"url":"u"}} loads u. A response with no code field
     * reads as 0, and if the data object is then missing, the JSONException shows the
     * network-error toast.
     */
    public void getKefu(String curServerName,String curRoleName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("server_name",curServerName);
        params.put("role_name",curRoleName);

        HashMap<String, Object> hashMap = new HashMap<>();
        ZendenoSDKMasterAsyTask.newInstance().doPost(mContext, "https://api.gamesdk.example/go/user/keFuUrl", params, "正在打开个人中心", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                hashMap.put("response", response);
                try {
                    Log.e("ZENDENO","同步----getKefu=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optInt("code") + "";
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String kf_url = data.optString("url");

                        mWebView.loadUrl(kf_url);
                    } else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void getExtraParams() {

    }
}
