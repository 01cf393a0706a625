/*
 * Drives the life-encyclopedia screens through the UI against the tables held by the api object.
 * It covers reaching the list from the home plus menu, paging both tabs, opening an article page,
 * publishing an article, and leaving while loads are pending. Tests add rows to api.db before
 * opening a screen, because the lists show whatever those tables hold when they load. Publishing
 * is checked in the order the form validates: picture first, then required text, then the tab that
 * decides the stored kind.
 */
package com.vallerix.lw_android;

import android.graphics.PixelFormat;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LifeTest extends ScreenTest {

    /** Home → plus → 生活百科. */
    private LifeFragmentActivity life() {
        // The plus button opens a popup window rather than an activity. So the popup is taken from
        // the application shadow's latest popup window, its life entry is clicked, and next()
        // returns the activity started from main.
        MainActivity main = open(MainActivity.class);
        click(main, R.id.radioButton_plus);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.pop_life));
        return next(main, LifeFragmentActivity.class);
    }

    /** Six more articles of the kind, newer than the seeded ones. */
    private void addArticles(String kind) {
        // Six rows, ids 100 to 105, clear of the seeded ids. The paging assertions (10 rows on
        // first load, then 12) depend on this many added rows.
        for (int i = 100; i < 106; i++) {
            Map<String, Object> article = new HashMap<String, Object>();
            article.put("id", i);
            article.put("kind", kind);
            article.put("title", "安全须知" + i);
            article.put("title_img", "http://localhost:8060/images/a.png");
            article.put("des", "戴好安全帽");
            article.put("release_date", "2026-12-01");
            api.db.get("articles").add(article);
        }
    }

    @Test
    public void bothTabsPageAndOpenTheArticlePage() throws Exception {
        addArticles("safe");
        LifeFragmentActivity life = life();
        for (int layout : new int[]{R.id.safe_pull_refresh_layout, R.id.happylife_pull_refresh_layout}) {
            // Both pull-to-refresh layouts must paint an opaque background, which is checked
            // through Drawable.getOpacity against PixelFormat.OPAQUE.
            assertEquals(PixelFormat.OPAQUE, life.findViewById(layout).getBackground().getOpacity());
        }
        // The safe tab is the default, so the happy list stays hidden until its radio button is
        // clicked.
        assertFalse(life.findViewById(R.id.happylife_list).isShown());
        ListView safe = (ListView) life.findViewById(R.id.safe_list);
        // The first page holds 10 rows, and the last added article (id 105) heads it.
        assertEquals(10, safe.getAdapter().getCount());
        assertEquals("安全须知105", text(safe.getChildAt(0), R.id.lifeitem_title));
        scrollDownPastALostPage(safe);
        // Reaching 12 rows means the lost page was asked for again, not skipped or doubled.
        assertEquals(12, safe.getAdapter().getCount());

        click(life, R.id.radioButton_happylife);
        ListView happy = (ListView) life.findViewById(R.id.happylife_list);
        assertTrue(happy.isShown());
        // With no happy rows added, the happy tab shows the 6 it starts with.
        assertEquals(6, happy.getAdapter().getCount());
        tapRow(happy, 0);
        LifeInfoActivity info = next(life, LifeInfoActivity.class);
        assertEquals("娱乐生活", text(info, R.id.header));
        // The article page is a WebView, so its last loaded URL is fetched directly. A Scanner
        // with delimiter \A returns the whole stream as one token.
        String url = shadowOf((android.webkit.WebView) info.findViewById(R.id.content_webview)).getLastLoadedUrl();
        InputStream in = new URL(url).openStream();
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // The page body is passed as the assertion message, so a failure prints what was served.
        assertTrue(page, page.contains("娱乐生活第12期"));
    }

    @Test
    public void articleIsPublishedToItsTab() throws Exception {
        LifePublishActivity publish = fromMe("13800000001", R.id.personal_recommand_row, LifePublishActivity.class);
        // With no picture, the picture toast comes before any text field is checked.
        click(publish, R.id.ok);
        assertEquals("请选择图片", toast());
        click(publish, R.id.img);
        pickPicture(publish);
        click(publish, R.id.ok);
        // With a picture but an empty name, the refusal is an error on the name field, not a
        // toast.
        assertEquals("此项不能为空", ((EditText) publish.findViewById(R.id.name)).getError().toString());

        type(publish, R.id.name, "工地趣事");
        type(publish, R.id.content_txt, "午休时的象棋比赛");
        // Choosing the happylife radio button is what makes the stored kind "happy".
        click(publish, R.id.radioButton_happylife);
        click(publish, R.id.ok);
        assertEquals("信息发布成功，请耐心等待审核！", toast());
        assertEquals("happy", api.find("articles", "title", "工地趣事").get("kind"));

        LifeFragmentActivity life = life();
        click(life, R.id.radioButton_happylife);
        ListView happy = (ListView) life.findViewById(R.id.happylife_list);
        // The new article heads the happy list, and its description comes from content_txt.
        assertEquals("工地趣事", text(happy.getChildAt(0), R.id.lifeitem_title));
        assertEquals("午休时的象棋比赛", text(happy.getChildAt(0), R.id.lifeitem_des));
    }

    @Test
    public void aHappyLifePageLostOnTheNetworkComesAgain() throws Exception {
        // The same lost-page check as on the safe tab, run on the happy tab with six added happy
        // rows.
        addArticles("happy");
        LifeFragmentActivity life = life();
        click(life, R.id.radioButton_happylife);
        ListView happy = (ListView) life.findViewById(R.id.happylife_list);
        assertEquals(10, happy.getAdapter().getCount());
        scrollDownPastALostPage(happy);
        assertEquals(12, happy.getAdapter().getCount());
    }

    @Test
    public void leavingWhileArticlesLoadIsSafe() {
        // setup() runs create, start and resume, so loading has begun. Tearing down at once and
        // then settling runs the pending work; the test passes if nothing throws.
        ActivityController<LifeFragmentActivity> life = Robolectric.buildActivity(LifeFragmentActivity.class).setup();
        life.pause().stop().destroy();
        settle();
    }

    @Test
    public void aPictureWithoutAFileIsNotTaken() throws Exception {
        login("13800000001", "123456");
        LifePublishActivity publish = open(LifePublishActivity.class);
        click(publish, R.id.img);
        // A pick result that carries no file leaves the picture unset, so ok still asks for a
        // picture.
        pickWithoutAFile(publish);
        click(publish, R.id.ok);
        assertEquals("请选择图片", toast());
    }
}
