/*
 * Bridge object whose public methods a WebView page shown in a dialog can call from JavaScript.
 * The page can use it to close that dialog, read the stored login token, show a toast, and ask
 * LocalAppChecker whether two apps are installed. All methods share the activity and dialog given
 * to the two-argument constructor. The no-argument constructor leaves both null, so only
 * isSimulator works on such an instance.
 */
package com.zendeno.feiyousdk.js;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.zendeno.feiyousdk.utils.LocalAppChecker;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;

public class FyDialogJsImpl {

    private Activity mActivity;
    private Dialog dialog;

    private boolean simulator;

    public FyDialogJsImpl(){

    }

    public FyDialogJsImpl(Activity mActivity, Dialog dialog){
        this.mActivity = mActivity;
        this.dialog = dialog;
    }

    @JavascriptInterface
    public void jumpToServiceOnline(){
    }


    /**
     * JS 接口不在主线程调用，切到主线程关闭对话框
     */
    @JavascriptInterface
    public void closeUI(final String amount) {
        Log.e("mengwan", "close closeUI");
        // WebView calls @JavascriptInterface methods on a background thread, and a dialog has to
        // be dismissed on the UI thread. The dismissal is therefore posted to the main looper, and
        // the isShowing check turns a second call into a no-op.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * 退出支付界面
     * @param amount
     */
    @JavascriptInterface
    public void closePayUI(final String amount){
        Log.e("mengwan", "close closePayUI");
        // Uses the same main-thread handoff as closeUI, and both methods end in the same
        // dismissal.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * get access token
     */
    @JavascriptInterface
    public String getAccessToken(){
        // Returns the value saved under the "token" preference key, or an empty string when none
        // is stored; the cast expects the stored value to be a String.
        return (String) SharedPreferenceUtil.getPreference(mActivity, "token", "");
    }

    /**
     * toast info
     * @param msg
     */
    @JavascriptInterface
    public void showToast(String msg){
        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * check wechat is install?
     */
    @JavascriptInterface
    public boolean isWxInstalled(){
        return LocalAppChecker.isWxInstalled(mActivity);
    }


    @JavascriptInterface
    public boolean isSimulator() {
        return simulator;
    }

    /**
     * check ali pay is install?
     */
    @JavascriptInterface
    public boolean isAliPayInstalled(){
        Log.e("mengwan", "isAliPayInstalled---" + LocalAppChecker.isAliPayInstalled(mActivity));
        return LocalAppChecker.isAliPayInstalled(mActivity);
    }
}
