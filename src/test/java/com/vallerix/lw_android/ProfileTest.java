/*
 * Checks the profile screen for each kind of account. It covers which rows are visible, avatar
 * upload from the camera and the gallery with retry after a failure, and editing one field through
 * the update form. Each account number selects seeded data whose group decides the rows. The tests
 * read back both the screen and the api tables, so a change is only counted once the server row
 * holds it and a freshly opened profile shows it.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;


import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends ScreenTest {

    /** Logs in, then Me → 个人资料. */
    private UserInfoActivity openProfile(String userName) {
        return fromMe(userName, R.id.modify_info, UserInfoActivity.class);
    }

    /**
     * Checks the visibility of the value view's parent row itself, not of its ancestors. Rows can
     * then be compared even when a hidden row sits inside a visible section.
     */
    private static boolean rowShown(Activity activity, int valueId) {
        return ((View) activity.findViewById(valueId).getParent()).getVisibility() == View.VISIBLE;
    }

    @Test
    public void profileShowsTheRowsOfEachGroup() {
        UserInfoActivity worker = openProfile("13800000001");
        assertEquals("张三", text(worker, R.id.name));
        assertEquals("技术岗位-土建-钢筋工", text(worker, R.id.job_type));
        assertTrue(rowShown(worker, R.id.idcard));
        // A worker shows the ID card row but not the class level or organisation rows.
        assertFalse(rowShown(worker, R.id.class_level));
        assertFalse(worker.findViewById(R.id.org_name_row).isShown());

        UserInfoActivity leader = openProfile("13800000002");
        assertEquals("一级", text(leader, R.id.class_level));
        assertTrue(rowShown(leader, R.id.class_level));
        assertFalse(rowShown(leader, R.id.people_type));

        UserInfoActivity company = openProfile("13800000011");
        assertEquals("宏达劳务有限公司", text(company, R.id.org_name));
        assertEquals("公司名称：", text(company, R.id.org_name_label));
        // An organisation account hides the personal ID card and name rows and shows the
        // organisation name with its label.
        assertFalse(rowShown(company, R.id.idcard));
        assertFalse(company.findViewById(R.id.name_row).isShown());

        UserInfoActivity school = openProfile("13800000014");
        assertEquals("机构名称：", text(school, R.id.org_name_label));

        UserInfoActivity province = openProfile("13800000012");
        assertEquals("江苏", text(province, R.id.d_sheng_fen));
        assertTrue(rowShown(province, R.id.d_sheng_fen));
        // A province account shows the province row and hides the city row; the city account below
        // is the reverse.
        assertFalse(rowShown(province, R.id.d_shi_fen));

        UserInfoActivity city = openProfile("13800000013");
        assertTrue(rowShown(city, R.id.d_shi_fen));
        assertFalse(rowShown(city, R.id.d_sheng_fen));
    }

    @Test
    public void avatarFromTheCameraIsUploadedAndServedBack() throws Exception {
        UserInfoActivity profile = openProfile("13800000001");
        click(profile, R.id.img_layout);
        assertTrue(profile.findViewById(R.id.select_img_layout).isShown());
        // The camera photo is expected at this path under external storage. Deleting the file and
        // its folder first proves the camera click creates the folder.
        File photo = new File(Environment.getExternalStorageDirectory(), "camera/lw_img.jpg");
        photo.delete();
        photo.getParentFile().delete();
        click(profile, R.id.to_select_camera);
        assertTrue(photo.getParentFile().isDirectory());
        // JPEG start and end markers around five filler bytes, so the bytes served back can be
        // compared exactly.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
        FileOutputStream out = new FileOutputStream(photo);
        out.write(picture);
        out.close();
        // The result reaches a rebuilt activity, so the photo path chosen before must survive
        // recreation.
        profile = recreate(profile);
        shadowOf(profile).callOnActivityResult(UserInfoActivity.RESULT_CAMERA_IMAGE, Activity.RESULT_OK, null);
        settle();

        assertEquals("上传信息成功", toast());
        assertFalse(profile.findViewById(R.id.select_img_layout).isShown());
        String url = (String) api.find("users", "id", 1).get("user_img");
        // The stored avatar points into uploads. Reading up to 64 bytes back and comparing the
        // first n shows the same bytes are served.
        assertTrue(url, url.startsWith("http://localhost:8060/uploads/"));
        InputStream in = new URL(url).openStream();
        byte[] served = new byte[64];
        int n = in.read(served);
        in.close();
        assertArrayEquals(picture, Arrays.copyOf(served, n));
    }

    /** Taps the row that opens the edit form, changes one field and saves. */
    private void edit(String userName, int row, int field, String value) {
        UserInfoActivity profile = openProfile(userName);
        View tapped = profile.findViewById(row);
        // The name row is clickable itself; for the other rows, the grandparent of the tapped
        // value is the clickable row.
        click(row == R.id.name_row ? tapped : (View) tapped.getParent().getParent());
        UserInfoUpdateActivity update = next(profile, UserInfoUpdateActivity.class);
        type(update, field, value);
        click(update, R.id.ok);
        assertEquals("更新成功", toast());
        assertTrue(update.isFinishing());
        // A freshly opened profile must show the saved value: the people field shows in d_people,
        // org_owner in org_owner, and the rest in wx.
        assertEquals(value, text(open(UserInfoActivity.class), field == R.id.people ? R.id.d_people
                : field == R.id.org_owner ? R.id.org_owner : R.id.wx));
    }

    @Test
    public void eachKindOfUserEditsTheProfile() {
        edit("13800000001", R.id.name_row, R.id.wx, "wx-new-1");
        // Saving the name-row form keeps the worker's stored work types.
        assertEquals("钢筋工", api.find("users", "id", 1).get("t_work_type"));
        assertEquals("技术岗位", api.find("users", "id", 1).get("f_work_type"));
        edit("13800000002", R.id.group_name, R.id.wx, "wx-new-2");
        edit("13800000005", R.id.group_name, R.id.wx, "wx-new-5");
        // For example, this taps the row around org_name, types into org_owner, and then reads
        // org_owner on a new profile.
        edit("13800000011", R.id.org_name, R.id.org_owner, "王总");
        edit("13800000012", R.id.org_name, R.id.people, "省联系人");
        edit("13800000013", R.id.org_name, R.id.people, "市联系人");
        assertEquals("市联系人", api.find("users", "user_name", "13800000013").get("d_people"));
    }

    @Test
    public void editChecksRequiredFieldsAndShowsARefusal() {
        UserInfoActivity profile = openProfile("13800000001");
        click(profile, R.id.name_row);
        UserInfoUpdateActivity update = next(profile, UserInfoUpdateActivity.class);
        type(update, R.id.real_name, "");
        click(update, R.id.ok);
        assertEquals("此项不能为空", ((EditText) update.findViewById(R.id.real_name)).getError().toString());

        type(update, R.id.real_name, "张三");
        type(update, R.id.phone, "13800000002");
        click(update, R.id.ok);
        // Taking another account's phone is refused by the server: a toast, the form stays open,
        // and the stored p_phone is unchanged.
        assertEquals("更新失败", toast());
        assertFalse(update.isFinishing());
        assertEquals("13800000001", api.find("users", "id", 1).get("p_phone"));
    }

    @Test
    public void anAvatarUploadThatFailsCanBeTriedAgain() throws Exception {
        UserInfoActivity profile = openProfile("13800000001");
        click(profile, R.id.img_layout);
        failedPicturesKeepTheOptions(profile, R.id.to_select_img);
        // The progress layout must be hidden again after the failed picks.
        assertFalse(profile.findViewById(R.id.progress_layout).isShown());

        // With user 1's row removed, the upload's update fails, so the failure toast shows and the
        // options stay open for another try.
        api.db.get("users").remove(api.find("users", "id", 1));
        click(profile, R.id.to_select_img);
        pickPicture(profile);
        assertEquals("上传信息失败，请重新尝试", toast());
        assertTrue(profile.findViewById(R.id.select_opt_layout).isShown());
    }
}
