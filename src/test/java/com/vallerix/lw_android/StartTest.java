/*
 * Checks the app's start in three ways: the home screen's text summary for a set position, that
 * each activity the package declares opens, and that recreated screens hold their fragments once.
 * Open failures are gathered and reported together, so one broken screen does not hide the others.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.vallerix.lw_android.entity.GongYouUser;
import com.vallerix.lw_android.entity.Message;
import com.vallerix.lw_android.entity.WorkReport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends ScreenTest {

    @Test
    public void launcherShowsAdvertsCityAndTiles() {
        // The position is set before MainActivity opens. The summary lists the adverts, the city
        // for that position and the four tiles in order.
        AppStart.setPosition(39.90, 116.40);
        MainActivity main = open(MainActivity.class);

        assertEquals("广告: 春季招工火热进行中\n广告: 免费技能培训报名\n广告: 工地安全月\n城市: 北京市\n"
                + "功能: 企业/项目\n功能: 工友/管理\n功能: 教育/培训\n功能: 工程信息\n", AppStart.homeScreen(main));
    }

    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        // The login comes first, so every screen opens with a signed-in user.
        login("13800000001", "123456");
        List<String> failed = new ArrayList<String>();
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.vallerix.lw_android", PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // The two screens that are only ever opened with the item they show.
            Intent intent = new Intent();
            if (info.name.endsWith("MessageInfoActivity")) {
                intent.putExtra(MessageActivity.MSG, new Message());
            } else if (info.name.endsWith("WorkReportModifyActivity")) {
                // Each of the four report fields set here gets an empty string rather than staying
                // unset.
                WorkReport report = new WorkReport();
                report.setWork_state("");
                report.setFood_state("");
                report.setWeather_state("");
                report.setWork_units("");
                intent.putExtra("workreport", report);
            }
            // Any Throwable, errors included, is recorded with the class name, and the loop goes
            // on to the next screen.
            try {
                open(Class.forName(info.name).asSubclass(Activity.class), intent);
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
        // The count is checked only after every open succeeded, so a changed number of declared
        // screens shows up here.
        assertEquals(42, activities.length);
    }

    /**
     * Counts the direct children of a container, which would be more than expected if a fragment
     * were added again on recreation.
     */
    private static int parts(Activity screen, int container) {
        return ((ViewGroup) screen.findViewById(container)).getChildCount();
    }

    @Test
    public void screensMadeAnewShowEachPartOnce() {
        // Each screen is opened and recreated once, and its content container must then hold
        // exactly one child.
        assertEquals(1, parts(recreate(open(JoinActivity.class)), R.id.content));
        assertEquals(1, parts(recreate(open(ProjectFragmentActivity.class)), R.id.content));
        LifeFragmentActivity life = recreate(open(LifeFragmentActivity.class));
        assertEquals(1, parts(life, R.id.content));
        // LifeFragmentActivity's life_content must hold two children after recreation.
        assertEquals(2, parts(life, R.id.life_content));
        login("13800000001", "123456");
        // UserInfoUpdateActivity is opened after a login, with an empty GongYouUser under
        // userInfo.
        Intent edit = new Intent().putExtra("userInfo", new GongYouUser());
        assertEquals(1, parts(recreate(open(UserInfoUpdateActivity.class, edit)), R.id.content));
    }
}
