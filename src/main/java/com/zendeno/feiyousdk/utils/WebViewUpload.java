/*
 * A WebChromeClient that shows page-load progress on an optional ProgressBar and answers
 * file-input requests by opening the system image picker. It keeps the pending WebView callback
 * (single-Uri from the openFileChooser methods, Uri array from onShowFileChooser), launches the
 * picker under REQUEST_CODE, and relies on the host activity to forward the result to
 * uploadImgFromSysPhotos, which answers and clears that callback. At most one of the two callbacks
 * is held at a time.
 */
package com.zendeno.feiyousdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebViewUpload extends WebChromeClient {

    private ProgressBar bar;
    private Activity mActivity;

    /**
     * Set by the openFileChooser overloads; answered with one Uri or null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Set by onShowFileChooser; answered with a Uri array or null.
     */
    private ValueCallback<Uri[]> mValueCallback;
    /**
     * The host activity must pass results with this request code to uploadImgFromSysPhotos.
     */
    public static final int REQUEST_CODE = 10001;

    public WebViewUpload(ProgressBar mProgressBar, Activity activity) {
        super();
        bar = mProgressBar;
        mActivity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (bar != null) {
            // At 100 the bar is hidden; any other value shows it and sets its progress.
            if (newProgress == 100) {
                bar.setVisibility(View.GONE);
            } else {
                bar.setVisibility(View.VISIBLE);
                bar.setProgress(newProgress);
            }
        }

        super.onProgressChanged(view, newProgress);
    }

    //For Android < 3.0
    public void openFileChooser(ValueCallback valueCallback) {
        mUploadMessage = valueCallback;
        mValueCallback = null;
        goToPhotos();
    }

    //For Android 3.0
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        Log.e("tag","openFileChooser3.0--版本");
        mUploadMessage = valueCallback;
        mValueCallback = null;
        goToPhotos();
    }

    //For Android > 4.1.1
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        Log.e("tag","openFileChooser4.1");
        mUploadMessage = valueCallback;
        mValueCallback = null;
        goToPhotos();
    }

    // For Android 5.0
    @Override
    public boolean onShowFileChooser(WebView webView,  ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        Log.e("tag","openFileChoose5.0");
        // Answers a still-pending array callback with null first, so an earlier request is not
        // left open when a new one replaces it.
        resetWebSelectImageCallBack();
        mValueCallback = valueCallback;
        mUploadMessage = null;
        goToPhotos();
        // Returning true tells the WebView this client will call valueCallback itself.
        return true;
    }

    private void resetWebSelectImageCallBack() {
        if (mValueCallback != null) {
            mValueCallback.onReceiveValue(null);
            mValueCallback = null;
        }
    }

    public void goToPhotos() {
        Log.e("tag","goToPhotos");

        // GET_CONTENT with CATEGORY_OPENABLE limits the choice to openable image content, shown in
        // a chooser so the user can pick the app.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_CODE);

    }

    public void uploadImgFromSysPhotos(int resultCode, Intent data) {
        // The single-Uri callback wins if both were somehow set; cancel or missing data gives
        // null.
        if (null != mUploadMessage) {
            Uri result = (data == null || resultCode != Activity.RESULT_OK)
                    ? null
                    : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if(mValueCallback!=null) {
             onActivityResultAboveL(resultCode,data);

        }
    }

    /**
     * Cancel or null data answers null; a ClipData list is copied, but a non-null data string then
     * replaces it, e.g. two clip items plus a data URI yield a one-element array.
     */
    private void onActivityResultAboveL(int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int u = 0; u < clipData.getItemCount(); u++) {
                    ClipData.Item item = clipData.getItemAt(u);
                    results[u] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is always answered and cleared here, so each request gets exactly one
        // reply.
        mValueCallback.onReceiveValue(results);
        mValueCallback = null;
    }


}
