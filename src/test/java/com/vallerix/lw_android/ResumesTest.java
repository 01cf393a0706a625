/*
 * Drives the resume list screen with a fresh API server for each test. It lists resumes near a set
 * position and narrows them by city, work type and name through the search screen, whose result is
 * handed back with returnTo. It also shows the signed-in user's own resume, reloads by pulling
 * down after a failed load, and lists every area when no city is known. Each next call only finds
 * a screen that the step before it started, so the steps must stay in their order.
 */
package com.vallerix.lw_android;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ResumesTest extends ScreenTest {

    /**
     * The position must be set before fromHome, which opens a new home screen, taps its tile at
     * position 1 and then opens the screen that tap started, failing unless it is the resume list.
     */
    private ResumeListActivity resumesIn(double latitude, double longitude) {
        AppStart.setPosition(latitude, longitude);
        return fromHome(1, ResumeListActivity.class);
    }

    /**
     * The resume rows live in job_list, so the adapter count is the row count, including the
     * single placeholder row that an empty search leaves.
     */
    private static ListView list(ResumeListActivity resumes) {
        return (ListView) resumes.findViewById(R.id.job_list);
    }

    @Test
    public void resumesOfTheCityAreSearchedAndOpened() {
        // With nobody logged in, this position lists two resumes and the publish-resume bar stays
        // hidden.
        ResumeListActivity resumes = resumesIn(31.23, 121.47);
        assertEquals(2, list(resumes).getAdapter().getCount());
        assertFalse(resumes.findViewById(R.id.publish_resume_layout).isShown());

        // The search screen opens the city picker, and the row 北京 is tapped there and its result
        // handed back. Work-type wheels 2, 2 and 4 then narrow the list to one resume, 马六.
        click(resumes, R.id.search);
        ResumeSearch search = next(resumes, ResumeSearch.class);
        click(search, R.id.prov_onclick);
        CitySelectActivity cities = next(search, CitySelectActivity.class);
        tapRow((ListView) cities.findViewById(R.id.province_list), "北京");
        returnTo(search, cities);
        click(search, R.id.station_onclick);
        pickWorkType(ShadowDialog.getLatestDialog(), 2, 2, 4);
        click(search, R.id.search);
        returnTo(resumes, search);
        assertEquals(1, list(resumes).getAdapter().getCount());
        assertEquals("马六", text(list(resumes).getChildAt(0), R.id.job_name_txt));

        // A second search turns every wheel back to item 0 and types a name, which again leaves
        // one row.
        click(resumes, R.id.search);
        search = next(resumes, ResumeSearch.class);
        click(search, R.id.station_onclick);
        pickWorkType(ShadowDialog.getLatestDialog(), 0, 0, 0);
        type(search, R.id.search_input, "李四");
        click(search, R.id.search);
        returnTo(resumes, search);
        assertEquals(1, list(resumes).getAdapter().getCount());

        // Tapping the only row opens its details screen, which shows that resume's name, identity
        // number and the city 北京市.
        tapRow(list(resumes), 0);
        ResumeInfoActivity resume = next(resumes, ResumeInfoActivity.class);
        assertEquals("李四", text(resume, R.id.user_name));
        assertEquals("31010119900104014X", text(resume, R.id.identity_card_txt));
        assertEquals("北京市", text(resume, R.id.city_txt));
    }

    @Test
    public void myResumeFollowsTheProfile() {
        // Unlike in the first test, a login comes first, and with it the publish-resume bar is
        // shown. The user's resume shows -- as work type until the profile is edited.
        login("13800000101", "123456");
        ResumeListActivity resumes = resumesIn(39.90, 116.40);
        assertTrue(resumes.findViewById(R.id.publish_resume_layout).isShown());
        click(resumes, R.id.publish_resume_layout);
        MyResumeActivity mine = next(resumes, MyResumeActivity.class);
        assertEquals("李四", text(mine, R.id.user_name));
        assertEquals("--", text(mine, R.id.worktype_txt));

        // The work type is changed on the update screen reached through the edit button and the
        // profile's name row. comeBack restarts the resume screen, which then shows the value
        // picked with wheels 1, 1 and 3.
        click(mine, R.id.edit_btn);
        UserInfoActivity profile = next(mine, UserInfoActivity.class);
        click(profile, R.id.name_row);
        UserInfoUpdateActivity update = next(profile, UserInfoUpdateActivity.class);
        click(update, R.id.job_type);
        pickWorkType(ShadowDialog.getLatestDialog(), 1, 1, 3);
        click(update, R.id.ok);
        assertEquals("更新成功", toast());
        comeBack(mine);
        assertEquals("技术岗位-装修-油漆工", text(mine, R.id.worktype_txt));

        // A fresh resume list at the same position, searched with wheels 2, 2 and 4, now finds two
        // resumes.
        ResumeListActivity again = resumesIn(39.90, 116.40);
        click(again, R.id.search);
        ResumeSearch search = next(again, ResumeSearch.class);
        click(search, R.id.station_onclick);
        pickWorkType(ShadowDialog.getLatestDialog(), 2, 2, 4);
        click(search, R.id.search);
        returnTo(again, search);
        assertEquals(2, list(again).getAdapter().getCount());

        // The same login then applies for the first job of the job list.
        JobListActivity jobs = open(JobListActivity.class);
        tapRow((ListView) jobs.findViewById(R.id.job_list), 0);
        JobInfoAcitivty job = next(jobs, JobInfoAcitivty.class);
        click(job, R.id.apply_click_btn);
        assertEquals("申请成功", toast());
    }

    @Test
    public void afterAFailedLoadAPullRefreshesAndAnEmptyListSaysSo() throws Exception {
        // The first pull-down runs while the server is stopped. online() restarts it with the
        // stored data, and the first row's user is renamed there, so the second pull shows the new
        // name only if the list reloads.
        ResumeListActivity resumes = resumesIn(31.23, 121.47);
        offline();
        pullDown(resumes.findViewById(R.id.train_pull_refresh_layout));
        online();
        api.find("users", "p_realname", text(list(resumes).getChildAt(0), R.id.job_name_txt)).put("p_realname", "新名字");
        pullDown(resumes.findViewById(R.id.train_pull_refresh_layout));
        assertEquals("新名字", text(list(resumes).getChildAt(0), R.id.job_name_txt));

        // A name that matches nobody leaves one row holding the empty text 暂无简历信息, not an empty
        // adapter.
        click(resumes, R.id.search);
        ResumeSearch search = next(resumes, ResumeSearch.class);
        type(search, R.id.search_input, "无此人");
        click(search, R.id.search);
        returnTo(resumes, search);
        assertEquals(1, list(resumes).getAdapter().getCount());
        assertEquals("暂无简历信息", text(list(resumes).getChildAt(0), R.id.empty_text));
    }

    @Test
    public void withoutALocatedCityTheResumesOfEveryAreaAreListed() {
        // Emptying the server's cities table leaves the position without a city, and more than the
        // two resumes of the first test are then listed.
        api.db.get("cities").clear();
        assertTrue(list(resumesIn(31.23, 121.47)).getAdapter().getCount() > 2);
    }
}
