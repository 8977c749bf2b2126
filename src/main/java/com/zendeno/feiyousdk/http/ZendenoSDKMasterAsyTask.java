/*
 * Each call runs one HTTP exchange. doGet or doPost encodes the params, execute shows the optional
 * dialog, then a shared pool thread applies redirect and request. A main-thread post then
 * dismisses the dialog and reports onResponse with the body, or onCancel with nothing. Failures of
 * every kind, from a bad URL to a timeout or a non-2xx status, all end in onCancel.
 */
package com.zendeno.feiyousdk.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.zendeno.feiyousdk.utils.ResourceUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One request to the game backend: sent off the main thread, answered on the main thread.
 * GET sends the params in the query, POST as a form. A non-empty loading text shows a progress
 * dialog while the request runs. The "zendeno.server" system property, when set, replaces the
 * scheme and host of the URL.
 */
public class ZendenoSDKMasterAsyTask {
    /**
     * Shared by all instances. The cached pool starts a thread for each busy request and reuses
     * idle ones, so concurrent requests do not queue behind one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * There is one field per instance, so a second execute on the same instance replaces it;
     * newInstance per request keeps each dialog tied to its own answer.
     */
    private Dialog mLoadingDialog;

    public static ZendenoSDKMasterAsyTask newInstance() {
        return new ZendenoSDKMasterAsyTask();
    }

    public void doGet(Context context, String url, Map<String, ?> params, boolean flag, String loadingText, ZendenoHttpCallBack callBack) {
        String query = encode(params);
        if (!query.isEmpty()) {
            // For example, a URL ending /a?x=1 with params {b=2} becomes /a?x=1&b=2, while an
            // empty or null map leaves the URL unchanged.
            url += (url.contains("?") ? "&" : "?") + query;
        }
        execute(context, "GET", url, null, loadingText, callBack);
    }

    public void doPost(Context context, String url, Map<String, ?> params, String loadingText, ZendenoHttpCallBack callBack) {
        // encode returns an empty string rather than null, so null or empty params still send a
        // POST with an empty form body.
        execute(context, "POST", url, encode(params), loadingText, callBack);
    }

    private void execute(Context context, String method, String url, String form, String loadingText, ZendenoHttpCallBack callBack) {
        // The dialog is created on the caller's thread, before the work is queued.
        if (!TextUtils.isEmpty(loadingText)) {
            showLoading(context, loadingText);
        }
        EXECUTOR.execute(() -> {
            String body = null;
            try {
                // redirect runs inside the try on the worker, so a malformed URL or server
                // property also ends in onCancel.
                body = request(method, redirect(url), form);
            } catch (Exception e) {
                Log.e("ZendenoHttp", method + " " + url + " failed: " + e);
            }
            // A final copy for the posted lambda, which cannot capture the reassigned body.
            String response = body;
            new Handler(Looper.getMainLooper()).post(() -> {
                // A dialog already closed elsewhere is left alone.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (response == null) {
                    callBack.onCancel();
                } else {
                    callBack.onResponse(response);
                }
            });
        });
    }

    /** The body of a 2xx answer, or null for any other status. */
    private static String request(String method, String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            // Both connecting and reading get 15 s; either timeout throws into execute's catch.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Any status outside 200..299, such as 304 or 404, returns null without reading the
            // body.
            if (code < 200 || code > 299) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs even when writing the form or reading the body throws.
            conn.disconnect();
        }
    }

    private static String redirect(String url) throws Exception {
        String server = System.getProperty("zendeno.server");
        // getFile keeps the path and query but drops the scheme, host, port and fragment. So with
        // the property set to S, a URL whose path and query are /go/login?a=1 becomes
        // S/go/login?a=1.
        return TextUtils.isEmpty(server) ? url : server + new URL(url).getFile();
    }

    private static String encode(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                // The separator goes before every pair but the first.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Null values encode as an empty string, in the map's iteration order. For
                // example, {name=a b, n=null} gives name=a+b&n=.
                try {
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    // Every Java platform supports UTF-8, so this branch only satisfies the
                    // checked exception.
                    throw new IllegalStateException(e);
                }
            }
        }
        return sb.toString();
    }

    private void showLoading(Context context, String text) {
        mLoadingDialog = new Dialog(context);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setContentView(ResourceUtils.getLayoutId(context, "fy_dialog_progress"));
        ((TextView) mLoadingDialog.findViewById(ResourceUtils.getId(context, "txt_progress_dialog"))).setText(text);
        // Not cancelable, so back cannot close it; only the posted answer dismisses it.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }
}
