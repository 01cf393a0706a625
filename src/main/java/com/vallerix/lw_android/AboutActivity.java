/*
 * Shows an about page in a web view whose address comes from a string resource, with a header
 * label and a back button that closes the screen. The web view client keeps link clicks inside the
 * view and hides the netmsg label once a page finishes or fails. When loading fails, it swaps in a
 * bundled error page and shows a short toast.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vallerix.lw_android.utils.ProgressWebView;

public class AboutActivity extends Activity {
    @ResInject(id = R.string.ABOUT_US_URL, type = ResType.String)
    String aboutus;
    @ViewInject(R.id.content_webview)
    ProgressWebView contentWebView;
    @ViewInject(R.id.netmsg)
    public TextView netmsg;
    @ViewInject(R.id.header)
    public TextView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Injection must run before init, because init writes to header and contentWebView, which
        // are only filled in here.
        ViewUtils.inject(this);
        // init installs the web view client before the first loadUrl, so callbacks for the initial
        // page already reach it.
        init();
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        contentWebView.loadUrl(aboutus);
    }

    @OnClick(R.id.back_btn)
    public void backClick(View view) {
        finish();
    }

    public void init() {
        header.setText("关于我们");
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(getClass().getName(), "Processing contentWebView url click...");
                netmsg.setVisibility(View.GONE);
                view.loadUrl(url);
                // Returning true after loading the URL itself keeps every link click inside this
                // view instead of handing it to another app.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载完成时要执行的方法
                Log.i(getClass().getName(), "Finished loading URL: " + url);
                netmsg.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                netmsg.setVisibility(View.GONE);
                // The replacement page is a local asset, so it loads even with no network.
                contentWebView.loadUrl("file:///android_asset/error.html");
                Log.e(getClass().getName(), "Error: " + description);
                Toast.makeText(AboutActivity.this, "网络故障，请重新进入", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
