/*
 * A WebView with a 3 px horizontal ProgressBar child. Its own WebChromeClient feeds the bar the
 * page load progress. onScrollChanged moves the bar with the scroll offset so it stays at the top
 * of the visible area. Setting another chrome client on this view replaces the one that drives the
 * bar.
 */
package com.zendeno.feiyousdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 带进度的WebView
 *
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressbar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);

        // WebView lays children out as an AbsoluteLayout: full width, 3 px high, placed at 0, 0.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,3, 0, 0));

        addView(progressbar);

        setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moves the bar to the scroll offset, so after scrolling 500 px down it sits at y = 500,
        // the top of what is visible.
        LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hidden at 100; any lower value shows it again, so a new load brings the bar back.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
