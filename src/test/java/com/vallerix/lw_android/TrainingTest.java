/*
 * Tests the course screens reached from home tile 2: paging the course list by scrolling and
 * pull-refresh, and narrowing it by work type, city and fee. It also covers applying for a course,
 * deleting the user's course applications, and the work type that the course search returns.
 * Picker screens are driven through pick, and each filter change is checked against the row count
 * of train_list.
 */
package com.vallerix.lw_android;

import android.widget.ListView;

import com.vallerix.lw_android.entity.TrainSearchEntity;
import com.vallerix.lw_android.fragment.TrainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrainingTest extends ScreenTest {

    /**
     * Opens the screen behind home tile 2, failing unless that tap started TrainFragment.
     */
    private TrainFragment courses() {
        return fromHome(2, TrainFragment.class);
    }

    private static int rows(TrainFragment courses) {
        return ((ListView) courses.findViewById(R.id.train_list)).getAdapter().getCount();
    }

    /**
     * The filter view must start the given picker screen. The row is found by the string of its
     * adapter item, so row must match it exactly, and the picker's result is then handed back to
     * the courses screen.
     */
    private static void pick(TrainFragment courses, int filter, Class<? extends android.app.Activity> picker,
                             int listId, String row) {
        click(courses, filter);
        android.app.Activity screen = next(courses, picker);
        tapRow((ListView) screen.findViewById(listId), row);
        returnTo(courses, screen);
    }

    @Test
    public void coursesPageByScrollingAndRefresh() throws Exception {
        TrainFragment courses = courses();
        ListView list = (ListView) courses.findViewById(R.id.train_list);
        // The first page holds 12 courses. After a page is lost offline and the list is swiped
        // again, 15 are listed, and a pull-down reloads only the first 12.
        assertEquals(12, rows(courses));
        assertEquals("钢筋工培训班15期", text(list.getChildAt(0), R.id.train_name_txt));
        scrollDownPastALostPage(list);
        assertEquals(15, rows(courses));
        pullDown(courses.findViewById(R.id.train_pull_refresh_layout));
        assertEquals(12, rows(courses));
    }

    @Test
    public void filtersNarrowFromTheFirstPageAndClear() {
        TrainFragment courses = courses();
        scrollDown((ListView) courses.findViewById(R.id.train_list));
        assertEquals(15, rows(courses));

        // Wheels 2, 1 and 4 label the filter 钢筋工 and leave 3 of the 15 courses. The city 上海
        // narrows that to 1 and 全国 widens it back to 3. Wheels 0, 0 and 0 drop the work type and
        // bring back the first page of 12.
        click(courses, R.id.train_position);
        pickWorkType(ShadowDialog.getLatestDialog(), 2, 1, 4);
        assertEquals("钢筋工", text(courses, R.id.train_position));
        assertEquals(3, rows(courses));
        pick(courses, R.id.train_city, CitySelectActivity.class, R.id.province_list, "上海");
        assertEquals(1, rows(courses));
        pick(courses, R.id.train_city, CitySelectActivity.class, R.id.province_list, "全国");
        assertEquals(3, rows(courses));
        click(courses, R.id.train_position);
        pickWorkType(ShadowDialog.getLatestDialog(), 0, 0, 0);
        assertEquals(12, rows(courses));

        // The fee picker labels the filter with the chosen range, and 600-800, 免费 and 2000+ each
        // leave 2 rows. The course with id 14 stores its fee as the string 0. 不限 restores the
        // label 培训费 and the 12 rows.
        pick(courses, R.id.train_fee, SalarySelect.class, R.id.date_list, "600-800");
        assertEquals("600-800", text(courses, R.id.train_fee));
        assertEquals(2, rows(courses));
        pick(courses, R.id.train_fee, SalarySelect.class, R.id.date_list, "免费");
        assertEquals(2, rows(courses));
        assertEquals("0", api.find("courses", "id", 14).get("train_fee"));
        pick(courses, R.id.train_fee, SalarySelect.class, R.id.date_list, "2000+");
        assertEquals(2, rows(courses));
        pick(courses, R.id.train_fee, SalarySelect.class, R.id.date_list, "不限");
        assertEquals("培训费", text(courses, R.id.train_fee));
        assertEquals(12, rows(courses));
    }

    @Test
    public void applyingForACourseNeedsALogin() {
        // Row 0's course is run by 精工培训学校. Applying without a login only shows a toast. After a
        // login, the application stored for user 1 names the course 钢筋工培训班15期.
        TrainFragment courses = courses();
        tapRow((ListView) courses.findViewById(R.id.train_list), 0);
        TrainActivity course = next(courses, TrainActivity.class);
        assertEquals("精工培训学校", text(course, R.id.organization_txt));
        click(course, R.id.train_btn);
        assertEquals("您还没有登录", toast());

        login("13800000001", "123456");
        click(course, R.id.train_btn);
        assertEquals("报名成功", toast());
        assertEquals("钢筋工培训班15期", api.owned("train_applies", "1").get(0).get("job_name"));
    }

    @Test
    public void myCourseApplicationsPageAndDelete() throws Exception {
        // Seven applications of user 1 are stored before the screen loads. The first page shows 5
        // of them, and paging past a lost page shows all 7.
        addApplications("train_applies", "培训", "学校");
        TrainApplyActivity applies = fromMe("13800000001", R.id.train_apply, TrainApplyActivity.class);
        ListView list = (ListView) applies.findViewById(R.id.train_list);
        assertEquals(5, list.getAdapter().getCount());
        scrollDownPastALostPage(list);
        assertEquals(7, list.getAdapter().getCount());

        // Delete mode shows the bottom bar. The rows drawn at the top are ticked, and after
        // scrolling to the end no row at or past that count may show a tick.
        click(applies, R.id.delete_txt_btn);
        assertTrue(applies.findViewById(R.id.bottom_frame).isShown());
        int checked = checkTheRowsAtTheTop(list);
        assertTickedBefore(list, checked);
        // Deleting removes the ticked rows from both the list and the server. The new first row is
        // 培训 plus 7 - checked, so with 4 rows ticked it is 培训3.
        click(applies, R.id.delete_sure_btn);
        assertEquals(7 - checked, list.getAdapter().getCount());
        assertEquals(7 - checked, api.owned("train_applies", "1").size());
        list.setSelection(0);
        settle();
        assertEquals("培训" + (7 - checked), text(list.getChildAt(0), R.id.trainname_txt));
        // A second delete with nothing ticked only shows a prompt.
        click(applies, R.id.delete_sure_btn);
        assertEquals("请先选择要删除的信息", toast());
    }

    @Test
    public void theCourseSearchHandsOnThePickedWorkType() {
        // Opened directly, the course search hands back its chosen work type as a
        // TrainSearchEntity under SEARCHPARAMS. Wheels 2, 2 and 4 give the three labels in wheel
        // order.
        TrainSearch search = open(TrainSearch.class);
        click(search, R.id.tran_linear);
        pickWorkType(ShadowDialog.getLatestDialog(), 2, 2, 4);
        click(search, R.id.search_submit);
        TrainSearchEntity picked = (TrainSearchEntity) shadowOf(search).getResultIntent()
                .getSerializableExtra(TrainSearch.SEARCHPARAMS);
        assertEquals(Arrays.asList("技术岗位", "装修", "油漆工"), picked.getStation());
    }
}
