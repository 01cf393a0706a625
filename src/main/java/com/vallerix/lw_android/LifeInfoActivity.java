/*
 * Shows one LifeKnowlege item: its head becomes the title and its content_url loads into a
 * WebView, whose client keeps links inside the view and reports load errors. If no item is passed,
 * the title and the page stay empty.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vallerix.lw_android.entity.LifeKnowlege;

import java.io.Serializable;

public class LifeInfoActivity extends Activity {

    /**
     * Intent key for the serializable LifeKnowlege to display.
     */
    public static final String LIFEINFO = "lifeinfo";

    @ViewInject(R.id.header)
    public TextView head;

    @ViewInject(R.id.content_webview)
    public WebView contentWebView;

    @ViewInject(R.id.back)
    public TextView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_info);
        ViewUtils.inject(this);

        Intent intent = getIntent();
        Serializable obj = intent.getSerializableExtra(LIFEINFO);

        if (obj != null) {
            LifeKnowlege lk = (LifeKnowlege) obj;

            head.setText(lk.getHead());
            // JavaScript is enabled before loading so that the page's scripts run.
            contentWebView.getSettings().setJavaScriptEnabled(true);
            contentWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // The client is set before loadUrl so that it already handles the first page and its
            // errors.
            init();
            contentWebView.loadUrl(lk.getContent_url());
        }
    }

    @OnClick(R.id.back)
    public void backOnClick(View v) {
        this.finish();
    }

    public void init() {
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(this.getClass().getName(), "Processing contentWebView url click...");
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(this.getClass().getName(), "Finished loading URL: " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(this.getClass().getName(), "Error: " + description);
                ToastMsg(description);
            }
        });
    }

    public void ToastMsg(String msgs) {
        Toast.makeText(LifeInfoActivity.this, "Oh no! " + msgs, Toast.LENGTH_SHORT).show();
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
