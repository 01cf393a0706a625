/*
 * Covers the project grid: 20-row paging, text search, the city filter, opening a project, and a
 * pull that clears the filters. It also covers publishing a project from an organisation account
 * through the plus menu, and recovering when the grid was opened offline. Publishing is checked in
 * the form's validation order (picture, then required fields), then a server refusal when the
 * account row is missing, then success once it is restored.
 */
package com.vallerix.lw_android;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProjectsTest extends ScreenTest {

    private ProjectFragmentActivity projects() {
        return fromHome(3, ProjectFragmentActivity.class);
    }

    private static GridView grid(ProjectFragmentActivity projects) {
        return (GridView) projects.findViewById(R.id.p_list);
    }

    @Test
    public void projectsAreSearchedFilteredPagedAndOpened() {
        ProjectFragmentActivity projects = projects();
        GridView grid = grid(projects);
        // There are 23 seeded projects, so 20 fit on the first page and 3 more come on scrolling,
        // with project 23 first.
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals("广州工程23号", text(grid.getChildAt(0), R.id.name));
        scrollDown(grid);
        assertEquals(23, grid.getAdapter().getCount());

        type(projects, R.id.search, "工程2");
        enter(projects.findViewById(R.id.search));
        // Entering the search submits it, and this text matches 5 projects. Clearing the text and
        // entering again restores the unfiltered grid.
        assertEquals(5, grid.getAdapter().getCount());
        type(projects, R.id.search, "");
        enter(projects.findViewById(R.id.search));

        click(projects, R.id.textView);
        CitySelectActivity cities = next(projects, CitySelectActivity.class);
        // Picking a province in the city screen and returning hands the choice back; the label and
        // the grid then show 7 projects.
        tapRow((ListView) cities.findViewById(R.id.province_list), "北京");
        returnTo(projects, cities);
        assertEquals("北京", text(projects, R.id.textView));
        assertEquals(7, grid.getAdapter().getCount());

        tapRow(grid, 0);
        ProjectInfoActivity info = next(projects, ProjectInfoActivity.class);
        assertEquals("北京工程21号", text(info, R.id.header));
        assertEquals("北京市建设路21号", text(info, R.id.address));
        assertEquals("按月结算", text(info, R.id.settlement_info));

        // A pull resets the city label to its default and reloads the first 20 unfiltered rows.
        pullDown(projects.findViewById(R.id.pull_to_refresh));
        assertEquals("城市", text(projects, R.id.textView));
        assertEquals(20, grid.getAdapter().getCount());
    }

    @Test
    public void publishedProjectIsListed() throws Exception {
        login("13800000011", "123456");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.radioButton_plus);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.pop_project));
        ProjectUploadActivity upload = next(main, ProjectUploadActivity.class);
        click(upload, R.id.ok);
        assertEquals("请选择图片", toast());

        click(upload, R.id.img);
        // A pick without a file still leaves no picture, so ok asks again.
        pickWithoutAFile(upload);
        click(upload, R.id.ok);
        assertEquals("请选择图片", toast());
        click(upload, R.id.img);
        pickPicture(upload);
        type(upload, R.id.name, "杭州新城工程");
        click(upload, R.id.ok);
        // With a picture and a name, the next required field, address, is refused on the field.
        assertEquals("此项不能为空", ((EditText) upload.findViewById(R.id.address)).getError().toString());

        type(upload, R.id.address, "杭州市钱江路1号");
        type(upload, R.id.area, "5000平方米");
        type(upload, R.id.open_time, "2027-03-01");
        type(upload, R.id.settlement_info, "按月结算");
        type(upload, R.id.des, "商业综合体");
        // Choosing this type label stores "2", the option's value and not its text.
        select(upload.findViewById(R.id.type), "获奖工程");
        ViewGroup labours = (ViewGroup) upload.findViewById(R.id.labor_info_layout);
        // Each labour row is a child of labor_info_layout; the first row's input becomes
        // labor_requirements.
        type(labours.getChildAt(0), R.id.input, "木工5人");
        Map<String, Object> company = api.find("users", "user_name", "13800000011");
        // With the company's user row removed, the server answers that the user does not exist.
        // Adding the row back lets the same filled form succeed.
        api.db.get("users").remove(company);
        click(upload, R.id.ok);
        assertEquals("用户不存在", toast());
        pause();
        api.db.get("users").add(company);
        click(upload, R.id.ok);
        assertEquals("上传信息成功", toast());
        assertTrue(upload.isFinishing());
        Map<String, Object> stored = api.find("projects", "name", "杭州新城工程");
        assertEquals("2", stored.get("type"));
        assertEquals("木工5人", stored.get("labor_requirements"));
        assertTrue(String.valueOf(stored.get("title_img")).startsWith("http://localhost:8060/uploads/"));

        ProjectFragmentActivity projects = projects();
        // The published project heads the grid.
        assertEquals("杭州新城工程", text(grid(projects).getChildAt(0), R.id.name));
    }

    @Test
    public void projectsOpenedWithoutANetworkComeWithAPull() throws Exception {
        offline();
        ProjectFragmentActivity projects = projects();
        // Opened offline, the grid is still shown, and a pull after reconnecting loads the first
        // 20 rows.
        assertTrue(grid(projects).isShown());
        online();
        pullDown(projects.findViewById(R.id.pull_to_refresh));
        assertEquals(20, grid(projects).getAdapter().getCount());
    }
}
