/*
 * WebView that shows a policy page from url when the device reports a network connection, and
 * otherwise shows the html given to the constructor. The constructor only configures the view;
 * load() starts loading. A non-cancelable progress dialog is shown when each page starts and
 * dismissed when it finishes. The loaded flag is written by the WebViewClient callbacks and read
 * by a background thread started in load(). If no page has finished or failed after 20 seconds,
 * that thread stops the remote load on the UI thread and shows the local html instead.
 */
package com.dorrizo.usercontext.internal.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;

public class PolicyView extends WebView {

    /**
     * Log tag, the simple class name "PolicyView".
     */
    private String tag = PolicyView.class.getSimpleName();
    /**
     * One per view: false when a page starts, true when it finishes or fails, and read by the
     * timeout thread.
     */
    protected volatile boolean loaded = false;
    private final ProgressDialog progressDialog;
    final Activity activity;
    private final String url;
    private final String html;

    public PolicyView(Activity activity, String html, String url) {
        super(activity);
        this.activity = activity;
        this.html = html;
        this.url = url;
        // Not cancelable, so the user cannot dismiss it while a page is loading.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading ...");
        progressDialog.setCancelable(false);

        // Overview mode with a wide viewport fits the page to the view's width, and scroll bars
        // and zoom are turned off.
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportZoom(false);

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is opened in this same view; returning true tells the WebView the app
                // has handled the navigation.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(tag, "onReceivedError: " + errorCode);
                // A load error replaces the page with the local html and marks loading as done, so
                // the timeout thread does not act again.
                showErrorPage();
                loaded = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(tag, "onPageFinished");
                progressDialog.dismiss();
                loaded = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(tag, "onPageStarted");
                progressDialog.show();
                // Each new page clears the flag, so the timeout check applies to whatever page is
                // loading at that moment.
                loaded = false;
            }
        };

        setWebViewClient(webViewClient);

        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        };

        setWebChromeClient(webChromeClient);
    }

    public void load() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and that case also
        // takes the local-html branch.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (isConnected) {
            loadUrl(url);
            // falls back to the local html if the page has not finished loading within 20 seconds
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 20 * 1000 = 20000 ms. If the sleep is interrupted, the trace is printed
                        // and the check below runs early.
                        Thread.sleep(20 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // loaded is volatile, so this thread sees the value last written by the
                    // UI-thread callbacks.
                    if(!loaded){
                        // stopLoading and loadData are WebView calls, so they are posted to the UI
                        // thread instead of running on this background thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopLoading();
                                showErrorPage();
                            }
                        });
                    }
                }
            }).start();
        } else {
            showErrorPage();
        }
    }

    /**
     * Shows the html passed to the constructor instead of the remote page.
     */
    void showErrorPage() {
        // html must not be null here, because getBytes is called on it. UTF-8 support is required
        // on every Java platform, so the catch is not expected to run.
        String modifiedHtml = null;
        try {
            modifiedHtml = Base64.encodeToString(html.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            Log.e(tag, e.toString());
        }
        // Base64 encoding keeps characters such as '#' or '%' in the html from being read as URL
        // syntax; the "base64" argument tells the WebView to decode it.
        loadData(modifiedHtml, "text/html; charset=utf-8", "base64");
    }
}
