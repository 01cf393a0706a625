/*
 * Screen tests for job listing and applying, run against the api object's data. search opens the
 * search screen, applies a Change, runs the search, returns to the list and reports its row count.
 * The tests check how each criterion narrows the count, the rules for applying, paging by
 * scrolling and pulling, deleting applications in bulk, and check marks surviving scrolling. The
 * expected counts and titles come from the data the api object holds.
 */
package com.vallerix.lw_android;

import android.widget.ListView;

import com.marshalchen.common.uimodule.customPullRefreshLayout.widget.PullRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JobsTest extends ScreenTest {

    /** Home in Shanghai → the function tile. */
    private static <T extends android.app.Activity> T fromShanghai(int tile, Class<T> screen) {
        // The position must be set before home opens so the screen can locate the city.
        AppStart.setPosition(31.23, 121.47);
        return fromHome(tile, screen);
    }

    private static ListView list(JobListActivity jobs) {
        return (ListView) jobs.findViewById(R.id.job_list);
    }

    /**
     * ListView holds children only for visible rows, so the adapter position is converted to a
     * child index. For example, position 12 with first visible 8 gives child 4.
     */
    private static String row(ListView list, int position) {
        list.setSelection(position);
        settle();
        return text(list.getChildAt(position - list.getFirstVisiblePosition()), R.id.textView24);
    }

    /** 搜索 on the job list, a change on the search screen, then 搜索 there. */
    private interface Change {
        void on(JobSearch search);
    }

    private int search(JobListActivity jobs, Change change) {
        click(jobs, R.id.search);
        JobSearch search = next(jobs, JobSearch.class);
        change.on(search);
        click(search, R.id.search);
        returnTo(jobs, search);
        // The count is read after returning, once the list has been refilled with the new results.
        return list(jobs).getAdapter().getCount();
    }

    private static void city(JobSearch search, String city) {
        click(search, R.id.province_line);
        CitySelectActivity cities = next(search, CitySelectActivity.class);
        tapRow((ListView) cities.findViewById(R.id.province_list), city);
        returnTo(search, cities);
    }

    private static void date(JobSearch search, String label) {
        click(search, R.id.release_line);
        DateSelect dates = next(search, DateSelect.class);
        tapRow((ListView) dates.findViewById(R.id.date_list), label);
        returnTo(search, dates);
    }

    private static void workType(JobSearch search, int first, int second, int third) {
        click(search, R.id.station_line);
        // pickWorkType takes the index to turn each of the three wheels to.
        pickWorkType(ShadowDialog.getLatestDialog(), first, second, third);
    }

    @Test
    public void searchNarrowsByKeywordCityWorkTypeAndDate() {
        JobListActivity jobs = fromShanghai(0, JobListActivity.class);
        assertEquals(2, search(jobs, new Change() {
            public void on(JobSearch search) {
                type(search, R.id.search_input, "电焊");
            }
        }));
        assertEquals(4, search(jobs, new Change() {
            public void on(JobSearch search) {
                // Later changes clear earlier criteria explicitly: an empty keyword here, and 所有日期
                // and 全国 further down.
                type(search, R.id.search_input, "");
                city(search, "北京");
            }
        }));
        assertEquals("北京市", text(jobs.findViewById(R.id.job_list), R.id.textView27));
        assertEquals("2026-12-16", text(jobs.findViewById(R.id.job_list), R.id.textView28));
        assertEquals(1, search(jobs, new Change() {
            public void on(JobSearch search) {
                workType(search, 2, 1, 4);
                assertEquals("技术岗位-土建-钢筋工", text(search, R.id.station_txt));
            }
        }));
        assertEquals("钢筋工招聘", text(jobs.findViewById(R.id.job_list), R.id.textView24));
        assertEquals(4, search(jobs, new Change() {
            public void on(JobSearch search) {
                workType(search, 0, 0, 0);
                // With every level at index 0 ("不限"), the station text is empty and all four
                // Beijing jobs come back.
                assertEquals("", text(search, R.id.station_txt));
            }
        }));
        // Three jobs are moved far into the past, so the 近一周 filter leaves one.
        for (Object id : new Object[]{14, 15, 17}) {
            api.find("jobs", "id", id).put("release_date", "2020-01-01");
        }
        assertEquals(1, search(jobs, new Change() {
            public void on(JobSearch search) {
                date(search, "近一周");
            }
        }));
        assertEquals("油漆工招聘", text(jobs.findViewById(R.id.job_list), R.id.textView24));
        // 10 is one page, the same size the list starts with in the paging test.
        assertEquals(10, search(jobs, new Change() {
            public void on(JobSearch search) {
                date(search, "所有日期");
                city(search, "全国");
            }
        }));
        search(jobs, new Change() {
            public void on(JobSearch search) {
                type(search, R.id.search_input, "没有这个职位");
            }
        });
        // A search with no results shows a toast.
        assertEquals("当前暂无符合条件的招聘信息", toast());
    }

    /** Job list → the first row → 申请职位. */
    private void applyForFirstJob() {
        JobListActivity jobs = fromShanghai(0, JobListActivity.class);
        tapRow(list(jobs), 0);
        JobInfoAcitivty job = next(jobs, JobInfoAcitivty.class);
        assertEquals("施工员招聘", text(job, R.id.job_name_txt));
        click(job, R.id.apply_click_btn);
    }

    @Test
    public void applyingNeedsALoginAResumeAndOnceADay() {
        applyForFirstJob();
        // The first attempt is made without a login; the second uses a user with no resume.
        assertEquals("您还没有登录", toast());

        login("13800000101", "123456");
        applyForFirstJob();
        assertEquals("您未填写简历，请先填写简历内容", toast());

        login("13800000001", "123456");
        applyForFirstJob();
        assertEquals("申请成功", toast());
        Map<String, Object> stored = api.owned("job_applies", "1").get(0);
        // The first row is job 13.
        assertEquals(13, stored.get("job_id"));
        applyForFirstJob();
        // A second apply on the same day is refused, and the stored count stays at 1.
        assertEquals("今天已经申请过该职位", toast());
        assertEquals(1, api.owned("job_applies", "1").size());
    }

    @Test
    public void myApplicationsPageAndDelete() throws Exception {
        addApplications("job_applies", "职位", "公司");
        JobApplyActivity applies = fromMe("13800000001", R.id.job_apply, JobApplyActivity.class);
        ListView list = (ListView) applies.findViewById(R.id.train_list);
        // Seven applications are seeded; the first page shows 5, newest first, and scrolling loads
        // all 7.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("职位7", text(list.getChildAt(0), R.id.trainname_txt));
        scrollDownPastALostPage(list);
        assertEquals(7, list.getAdapter().getCount());

        click(applies, R.id.delete_txt_btn);
        // In delete mode the toggle reads 取消 and the bottom bar with the delete button appears.
        assertEquals("取消", text(applies, R.id.delete_txt_btn));
        assertTrue(applies.findViewById(R.id.bottom_frame).isShown());
        click(applies, R.id.delete_btn);
        // Deleting with nothing checked shows a toast and removes nothing.
        assertEquals("请先选择要删除的信息", toast());

        list.setSelection(0);
        settle();
        click(list.getChildAt(0).findViewById(R.id.check_btn));
        click(applies, R.id.delete_btn);
        // Deleting the checked top row removes it from both the list and the stored rows, leaving
        // 职位6 on top.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(6, api.owned("job_applies", "1").size());
        assertEquals("职位6", text(list.getChildAt(0), R.id.trainname_txt));
        // The check marks are cleared after a delete, so a repeat delete finds nothing selected.
        click(applies, R.id.delete_btn);
        assertEquals("请先选择要删除的信息", toast());
        assertEquals(6, list.getAdapter().getCount());

        // Select-all is ticked and the list scrolled to the end before deleting, and every
        // application is removed.
        click(applies, R.id.delete_checkbox);
        scrollDown(list);
        click(applies, R.id.delete_btn);
        assertEquals(0, api.owned("job_applies", "1").size());
        click(applies, R.id.delete_txt_btn);
        assertFalse(applies.findViewById(R.id.bottom_frame).isShown());
    }

    @Test
    public void jobsOfTheLocatedCityPageByScrollingAndRefresh() throws Exception {
        JobListActivity jobs = fromShanghai(0, JobListActivity.class);
        ListView list = list(jobs);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("施工员招聘", row(list, 0));

        scrollDownPastALostPage(list);
        // The second page brings 13 rows; scrolling again shows 没有更多了 and the count stays.
        assertEquals(13, list.getAdapter().getCount());
        scrollDown(list);
        assertEquals("没有更多了", toast());
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("油漆工招聘", row(list, 12));

        pullDown(jobs.findViewById(R.id.train_pull_refresh_layout));
        // Pulling down reloads only the first page of 10.
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void withoutALocatedCityTheJobsOfEveryAreaAreListed() {
        // With the cities table empty, the list still fills and the refresh indicator is not left
        // spinning.
        api.db.get("cities").clear();
        JobListActivity jobs = fromShanghai(0, JobListActivity.class);
        assertEquals(10, list(jobs).getAdapter().getCount());
        assertFalse(((PullRefreshLayout) jobs.findViewById(R.id.train_pull_refresh_layout)).isRefreshing());
    }

    @Test
    public void aCheckedApplicationKeepsItsMarkWhileTheListScrolls() {
        addApplications("job_applies", "职位", "公司");
        login("13800000001", "123456");
        JobApplyActivity applies = open(JobApplyActivity.class);
        ListView list = (ListView) applies.findViewById(R.id.train_list);
        scrollDown(list);
        click(applies, R.id.delete_txt_btn);
        // The number of rows ticked at the top is returned. Those marks must survive the rows
        // being recycled, and exactly that many of the 7 are deleted.
        int checked = checkTheRowsAtTheTop(list);
        assertTickedBefore(list, checked);
        click(applies, R.id.delete_btn);
        assertEquals(7 - checked, api.owned("job_applies", "1").size());
    }
}
