/*
 * Shows a full-screen WebView with JavaScript enabled as the activity's whole content. It forwards
 * create, resume, pause and destroy to static Mgr notify methods, passing the activity itself on
 * create and resume. getWebView returns null until onCreate has run.
 */
package abs.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LocalActivity extends Activity{

    private WebView mWebView;

    public WebView getWebView(){
        return mWebView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebView = new WebView(getApplicationContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mWebView.setLayoutParams(params);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links starting with "http", which also covers https, are loaded in this same
                // view and reported as handled; any other scheme returns false and is left to the
                // WebView's default handling.
                boolean result = url.startsWith("http");
                if (result) {
                    view.loadUrl(url);
                }
                return result;
            }
        });
        setContentView(mWebView);
        Mgr.notifyCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Mgr.notifyDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mgr.notifyPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Mgr.notifyResume(this);
    }
}
