/*
 * Covers recommending a fellow worker and listing one's recommendations. Adding checks the ID
 * card, the phone and the work type on the form, then server refusals for a phone already
 * recommended or already registered. Each server answer comes in an alert dialog that
 * dialogMessage reads and dismisses. The list screen counts and filters rows of api.db's
 * recommends table by name and by a date range set through date pickers. A third test checks that
 * a failed upload or save leaves the screen ready to try again.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecommendTest extends ScreenTest {

    /**
     * Dismissing through the positive button means the next alert shown becomes the latest one
     * read.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        return message;
    }

    @Test
    public void workerIsRecommendedOncePerPhone() throws Exception {
        AddRecommandActivity add = fromMe("13800000002", R.id.add_recommand, AddRecommandActivity.class);
        click(add, R.id.addidcardimg);
        click(add, R.id.btn_openPhoto);
        pickPicture(add);
        // Uploading the ID card picture from the gallery is confirmed before any field is filled.
        assertEquals("上传信息成功", toast());

        type(add, R.id.idcard_txt, "110101199003071234");
        click(add, R.id.saveBtn);
        // The first number fails the screen's ID card check, and the second passes.
        assertEquals("请填写工友正确的身份证号", ((EditText) add.findViewById(R.id.idcard_txt)).getError().toString());
        type(add, R.id.idcard_txt, "110101199003074477");
        type(add, R.id.name, "赵六");
        type(add, R.id.mobile, "1391234");
        click(add, R.id.saveBtn);
        // A seven-digit mobile number is refused on the field.
        assertEquals("请填写工友的正确手机号码", ((EditText) add.findViewById(R.id.mobile)).getError().toString());
        type(add, R.id.mobile, "13912345678");
        click(add, R.id.select_worktype);
        pickWorkType(ShadowDialog.getLatestDialog(), 1, 0, 3);
        click(add, R.id.saveBtn);
        assertEquals("添加推荐工友成功,是否继续推荐工友?", dialogMessage());
        // The saved row is keyed by the phone as userName and stores the name as nickname and the
        // picked work type as t_work_type.
        Map<String, Object> stored = api.find("recommends", "userName", "13912345678");
        assertEquals("赵六", stored.get("nickname"));
        assertEquals("钢筋工", stored.get("t_work_type"));

        // Saving the same form again is refused because the phone was already recommended.
        click(add, R.id.saveBtn);
        assertEquals("该手机号已经被推荐过", dialogMessage());
        type(add, R.id.mobile, "13800000001");
        click(add, R.id.saveBtn);
        // A phone that already belongs to an account is refused as well.
        assertEquals("该手机号的账号用户已经存在", dialogMessage());
    }

    private void recommended(String phone, String name, String date) {
        Map<String, Object> row = new HashMap<String, Object>();
        // Each added row takes the next id after the table's current size and belongs to user "1",
        // the account that opens the list.
        row.put("id", api.db.get("recommends").size() + 1);
        row.put("user_id", "1");
        row.put("userName", phone);
        row.put("nickname", name);
        row.put("registerTime", date);
        api.db.get("recommends").add(row);
    }

    private static void pickDate(RecommandListActivity list, int field, int year, int month, int day) {
        click(list, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 10 is passed as 9.
        picker.updateDate(year, month - 1, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void myRecommendedWorkersAreSearchedByNameAndDate() {
        recommended("13911110001", "王小明", "2026-03-05");
        recommended("13911110002", "王大力", "2026-10-20");
        recommended("13911110003", "李强", "2026-11-02");
        recommended("13911110004", "Li Lei", "2026-11-05");
        // "Li Lei" and "Li&Lei" are kept apart, so the search for "Li&Lei" must reach the server
        // intact and match one row, not both.
        recommended("13911110005", "Li&Lei", "2026-11-06");
        UserInfoActivity profile = fromMe("13800000001", R.id.modify_info, UserInfoActivity.class);
        click(profile, R.id.recommand_phone);
        RecommandListActivity list = next(profile, RecommandListActivity.class);
        assertEquals("我推荐的工友总共有5人", text(list, R.id.add_report_btn));

        type(list, R.id.search, "王");
        enter(list.findViewById(R.id.search));
        assertEquals("我推荐的工友总共有2人", text(list, R.id.add_report_btn));
        ListView rows = (ListView) list.findViewById(R.id.project_list);
        assertEquals("王小明", text(rows.getChildAt(0), R.id.recommand_txt_realname));

        type(list, R.id.search, "Li&Lei");
        enter(list.findViewById(R.id.search));
        assertEquals("我推荐的工友总共有1人", text(list, R.id.add_report_btn));
        type(list, R.id.search, "无此人");
        enter(list.findViewById(R.id.search));
        // When nothing matches, the first list row is the empty text rather than a person.
        assertEquals("您还未推荐任何用户", text(rows.getChildAt(0), R.id.empty_text));

        type(list, R.id.search, "王");
        pickDate(list, R.id.startdate_txt, 2026, 10, 1);
        pickDate(list, R.id.enddate_txt, 2026, 12, 31);
        // The start field shows the picked date without zero-padding the day.
        assertEquals("2026-10-1", text(list, R.id.startdate_txt));
        enter(list.findViewById(R.id.search));
        // With the name 王 and the picked range, only the second 王 row falls inside, so one row
        // remains, with phone ending 0002.
        assertEquals("我推荐的工友总共有1人", text(list, R.id.add_report_btn));
        assertEquals("13911110002", text(rows.getChildAt(0), R.id.recommand_txt_account));
    }

    @Test
    public void failedUploadsAndRecommendationsCanBeTriedAgain() throws Exception {
        AddRecommandActivity add = fromMe("13800000002", R.id.add_recommand, AddRecommandActivity.class);
        click(add, R.id.addidcardimg);
        failedPicturesKeepTheOptions(add, R.id.btn_openPhoto);

        File dir = new File(Environment.getExternalStorageDirectory(), "camera");
        File photo = new File(dir, "lw_img_idcard.jpg");
        photo.delete();
        // Deleting the camera folder first proves the camera click creates it again.
        dir.delete();
        click(add, R.id.btn_openCamera);
        assertTrue(dir.isDirectory());
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // The camera result reaches a rebuilt activity, so the ID card photo path must survive
        // recreation.
        add = recreate(add);
        shadowOf(add).callOnActivityResult(AddRecommandActivity.RESULT_CAMERA_IMAGE, Activity.RESULT_OK, null);
        settle();
        assertEquals("上传信息成功", toast());

        type(add, R.id.idcard_txt, "110101199003074477");
        type(add, R.id.name, "赵六");
        type(add, R.id.mobile, "13912345678");
        click(add, R.id.select_worktype);
        pickWorkType(ShadowDialog.getLatestDialog(), 1, 0, 3);
        offline();
        click(add, R.id.saveBtn);
        // Saving offline shows the failure toast, and opening the picture options still works
        // afterwards.
        assertEquals("推荐失败，请重新尝试", toast());
        click(add, R.id.addidcardimg);
        assertTrue(add.findViewById(R.id.select_opt_layout).isShown());
        online();
    }
}
