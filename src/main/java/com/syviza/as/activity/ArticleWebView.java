/*
 * Shows an article or an ad link in a WebView. The type, path_name and link extras choose what is
 * loaded. Type 0 loads the server's article page for the path, and any other type loads the link
 * as given. The back key steps through the WebView history, the toolbar arrow finishes the
 * activity, and a progress bar tracks each load.
 */
package com.syviza.as.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.syviza.as.R;
import com.syviza.as.http.ServerConnector;

public class ArticleWebView extends BaseActivity {
    private static final String TAG = "ArticleWebView";
    private WebView mWebView;
    private ProgressBar mProgressBar;

    private String pathName;
    /**
     * 0 means an article page on the server; any other value means the link extra is loaded
     * directly.
     */
    private int type;
    private String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articlewebview);
        type = getIntent().getIntExtra("type",0);
        pathName = getIntent().getStringExtra("path_name");
        link = getIntent().getStringExtra("link");
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        mWebView = (WebView) findViewById(R.id.myWebView);
        mWebView.setOnKeyListener(new View.OnKeyListener() {// webview can go back
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key is consumed only when there is history to go back to. Otherwise it
                // returns false and the activity handles back.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)
                        && mWebView.canGoBack()) {
                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                    return true;
                }
                return false;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);

        // 设置Web视图
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Clicks on links to that external site load the server's article page for the
                // current pathName instead. Every other URL is loaded in this same WebView, and
                // returning true marks the click as handled here.
                if (url.contains("http://www.dermascope.com")) {
                    String mLink = "http://" + ServerConnector.SERVER + "/article_webview.html?path=" + pathName;
                    view.loadUrl(mLink);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(TAG, "onProgressChanged : " + newProgress);
                // A new page load starts below 100, so the hidden bar is shown again and its value
                // is updated as loading goes on.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (View.GONE == mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    mProgressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.app_name);
        mToolbar.setNavigationIcon(R.mipmap.goback);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleWebView.this.finish();
            }
        });
        if (type == 0) {
            String mLink = "http://" + ServerConnector.SERVER + "/article_webview.html?path=" + pathName;
            Log.d(TAG, mLink);
            mWebView.loadUrl(mLink);
        } else {
            Log.d(TAG, link);
            mWebView.loadUrl(link);
        }
    }


}
