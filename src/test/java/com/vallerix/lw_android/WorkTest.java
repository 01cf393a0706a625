/*
 * Drives the work-report screens end to end under Robolectric: each test logs in with a phone
 * number and password, opens MainActivity, and checks what the More tab offers. The reports()
 * helper follows the shared path from there to WorkReportListActivity. From that list the tests
 * reach the add, modify and project-picker screens and check both the rows shown and the rows held
 * in the api object's tables. Tests that seed api.db do so before calling reports(), so the list's
 * first load already sees the seeded rows. Every check compares exact Chinese texts and toasts, so
 * a wording change in the app fails these tests.
 */
package com.vallerix.lw_android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkTest extends ScreenTest {

    /** Logs in as the team leader, then Me → 工作汇报. */
    private WorkReportListActivity reports() {
        login("13800000002", "123456");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.radioButton_more);
        // The row is checked for visibility before the click; workersWithoutALevelSeeNoReports
        // makes the opposite check for the other account.
        assertTrue(main.findViewById(R.id.work_report_row).isShown());
        click(main, R.id.work_report_row);
        return next(main, WorkReportListActivity.class);
    }

    private static ListView list(WorkReportListActivity reports) {
        return (ListView) reports.findViewById(R.id.work_report_list);
    }

    @Test
    public void workersWithoutALevelSeeNoReports() {
        // The account without a level, which is not shown the work-report row.
        login("13800000001", "123456");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.radioButton_more);
        assertFalse(main.findViewById(R.id.work_report_row).isShown());
    }

    @Test
    public void reportIsAddedWithAPickedProjectAndWorkType() {
        WorkReportListActivity reports = reports();
        // With no reports the list still has a child 0, a placeholder row whose empty_text holds
        // the message.
        assertEquals("您还没有上报工作记录", text(list(reports).getChildAt(0), R.id.empty_text));
        click(reports, R.id.add_report_btn);
        WorkReportAddActivity add = next(reports, WorkReportAddActivity.class);
        // Submitting before any project is picked is refused with a toast; the project check comes
        // before the other fields.
        click(add, R.id.report_btn);
        assertEquals("您未选择现工作项目", toast());

        click(add, R.id.project_edit);
        ProjectListActivity projects = next(add, ProjectListActivity.class);
        type(projects, R.id.search, "北京工程6");
        // The search runs on Enter in the field, and the query must match exactly one project,
        // shown in full as 北京工程6号.
        enter(projects.findViewById(R.id.search));
        ListView found = (ListView) projects.findViewById(R.id.project_list);
        assertEquals(1, found.getAdapter().getCount());
        tapRow(found, 0);
        returnTo(add, projects);
        // After the picker returns, the add screen's project field shows the picked project's full
        // name.
        assertEquals("北京工程6号", text(add, R.id.project_edit));

        select(add.findViewById(R.id.workstate_select), "停工");
        type(add, R.id.man_num_txt, "12");
        type(add, R.id.worker_num_txt, "10");
        type(add, R.id.tommorow_plant_txt, "浇筑二层");
        type(add, R.id.work_detal_txt, "绑扎钢筋");
        // All fields are filled, yet the submit still stops at a dialog asking for a work type;
        // its positive button opens the picker, where the indices 1, 0, 3 choose the path that is
        // later stored as t_work_type 钢筋工.
        click(add, R.id.report_btn);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择擅长工种", shadowOf(ask).getMessage().toString());
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        pickWorkType(ShadowDialog.getLatestDialog(), 1, 0, 3);
        click(add, R.id.report_btn);
        assertEquals("上报成功", toast());
        assertTrue(add.isFinishing());

        // The row is looked up under owner "2", the user_id that the other tests give their seeded
        // rows; this test started with none, so index 0 is the new report.
        Map<String, Object> stored = api.owned("reports", "2").get(0);
        assertEquals("北京工程6号", stored.get("project_name"));
        // work_num takes worker_num_txt's 10, not man_num_txt's 12.
        assertEquals("10", stored.get("work_num"));
        assertEquals("钢筋工", stored.get("t_work_type"));
        comeBack(reports);
        // Back on the list, row 0 holds the new report in place of the placeholder.
        assertEquals("北京工程6号", text(list(reports).getChildAt(0), R.id.traincompany_txt));
        assertEquals("停工", text(list(reports).getChildAt(0), R.id.trainstate_txt));
    }

    @Test
    public void reportIsModified() {
        // A full report for user 2 goes straight into the table so that the modify screen has
        // every field to load; the map is kept so the save can be checked on it in place.
        Map<String, Object> report = new HashMap<String, Object>();
        report.put("id", 7);
        report.put("user_id", "2");
        report.put("content_id", 5);
        report.put("project_name", "北京工程5号");
        report.put("release_date", "2026-12-10");
        report.put("work_state", "正常施工");
        report.put("food_state", "一般");
        report.put("weather_state", "雨");
        report.put("work_units", "吨");
        report.put("total_man_num", "8");
        report.put("work_num", "6");
        report.put("f_work_type", "技术岗位");
        report.put("s_work_type", "土建");
        report.put("t_work_type", "钢筋工");
        api.db.get("reports").add(report);
        WorkReportListActivity reports = reports();
        tapRow(list(reports), 0);
        WorkReportModifyActivity modify = next(reports, WorkReportModifyActivity.class);
        assertEquals("北京工程5号", text(modify, R.id.project_edit));
        assertEquals("雨", ((Spinner) modify.findViewById(R.id.weatherstate_select)).getSelectedItem());
        assertEquals("一般", ((Spinner) modify.findViewById(R.id.foodstate_select)).getSelectedItem());
        assertEquals("6", text(modify, R.id.worker_num_txt));

        select(modify.findViewById(R.id.workstate_select), "半停工");
        type(modify, R.id.worker_num_txt, "9");
        click(modify, R.id.report_btn);
        assertEquals("更新成功", toast());
        // Checked on the seeded map itself, so the save must change the stored row rather than add
        // a new one.
        assertEquals("9", report.get("work_num"));
        // Fields the modify screen was not asked to change, such as work_units and the work types,
        // must come through unchanged.
        assertEquals("吨", report.get("work_units"));
        assertEquals("钢筋工", report.get("t_work_type"));
        comeBack(reports);
        assertEquals("半停工", text(list(reports).getChildAt(0), R.id.trainstate_txt));
    }

    @Test
    public void projectPickerPagesFromOneAnchor() throws Exception {
        // Twenty more projects, ids 100 to 119; the counts below (20, 40, then 43) mean pages of
        // 20 and 43 projects in all, so 23 were in the table before.
        for (int i = 100; i < 120; i++) {
            Map<String, Object> project = new HashMap<String, Object>();
            project.put("id", i);
            project.put("name", "新工程" + i);
            project.put("address", "上海市");
            api.db.get("projects").add(project);
        }
        WorkReportListActivity reports = reports();
        click(reports, R.id.add_report_btn);
        WorkReportAddActivity add = next(reports, WorkReportAddActivity.class);
        click(add, R.id.project_edit);
        ProjectListActivity projects = next(add, ProjectListActivity.class);
        ListView list = (ListView) projects.findViewById(R.id.project_list);
        assertEquals(20, list.getAdapter().getCount());
        // A page whose response is lost must not skip or repeat rows: the next scroll brings the
        // count to exactly 40.
        scrollDownPastALostPage(list);
        assertEquals(40, list.getAdapter().getCount());
        scrollDown(list);
        // The last page holds only the 3 remaining projects.
        assertEquals(43, list.getAdapter().getCount());

        // The sure button closes the picker even though no project was tapped.
        click(projects, R.id.project_sure_btn);
        assertTrue(projects.isFinishing());
    }

    @Test
    public void aReportPageLostOnTheNetworkComesAgain() throws Exception {
        // Seven reports for user 2: the list first shows 6 of them, and even after a lost page the
        // scroll still brings in the seventh.
        for (int i = 1; i <= 7; i++) {
            Map<String, Object> report = new HashMap<String, Object>();
            report.put("id", i);
            report.put("user_id", "2");
            report.put("project_name", "工程" + i);
            api.db.get("reports").add(report);
        }
        WorkReportListActivity reports = reports();
        assertEquals(6, list(reports).getAdapter().getCount());
        scrollDownPastALostPage(list(reports));
        assertEquals(7, list(reports).getAdapter().getCount());
    }
}
