/*
 * Two screen tests. The first checks feedback length validation, the failure path while offline
 * and a successful send stored in the api feedback table. The second opens About from the plus
 * menu, checks the WebView loaded the URL from the string resource and fetches that URL to check
 * its content. It then reports a load error through the page's WebViewClient and checks the
 * fallback to the bundled error page and the toast.
 */
package com.vallerix.lw_android;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackAboutTest extends ScreenTest {

    private static String read(InputStream in) throws Exception {
        // The "\\A" delimiter makes Scanner return the whole stream as one token; an empty stream
        // would throw NoSuchElementException.
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return text;
    }

    @Test
    public void feedbackOfFiveTo500CharactersIsSent() throws Exception {
        FeedbackActivity feedback = fromMe("13800000001", R.id.feedback_row, FeedbackActivity.class);
        // Two characters is under the minimum of five, so the field shows the error and nothing is
        // stored.
        type(feedback, R.id.content_txt, "太短");
        click(feedback, R.id.send_btn);
        assertEquals("反馈内容限制字数为5到500个字", ((EditText) feedback.findViewById(R.id.content_txt)).getError().toString());
        assertEquals(0, api.db.get("feedback").size());

        type(feedback, R.id.content_txt, "希望增加夜班岗位的筛选");
        // While offline, sending shows the failure toast and the progress dialog must be closed.
        offline();
        click(feedback, R.id.send_btn);
        assertEquals("提交失败，请重新尝试", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        online();
        click(feedback, R.id.send_btn);
        assertEquals("感谢您的宝贵意见，谢谢", toast());
        assertEquals("希望增加夜班岗位的筛选", api.db.get("feedback").get(0).get("content"));
    }

    @Test
    public void aboutShowsTheServersPageOrTheErrorPage() throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.radioButton_plus);
        // The menu is taken from the application shadow's latest popup window.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.pop_about));
        AboutActivity about = next(main, AboutActivity.class);
        WebView page = (WebView) about.findViewById(R.id.content_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(about.getString(R.string.ABOUT_US_URL), url);
        // This reads the page over the network from the test itself.
        assertTrue(read(new URL(url).openStream()).contains("关于我们"));

        // -2 is WebViewClient.ERROR_HOST_LOOKUP, matching the name-not-resolved description.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals("file:///android_asset/error.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("网络故障，请重新进入", toast());
        assertTrue(read(about.getAssets().open("error.html")).contains("网络故障"));
    }
}
