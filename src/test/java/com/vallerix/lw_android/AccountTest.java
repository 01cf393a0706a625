/*
 * Drives the registration flow on screen and checks what the api object stored. The flow starts at
 * the login screen and opens the join screen, which shows fragments in turn: tag_first for the
 * phone and SMS code, tag_second for name, password and user type, then a form per user type, and
 * tag_third on success. The helpers build on each other, fillStepOne → joinUpToStepTwo →
 * joinUpToForm, so each test starts at the step it checks. The tests check field errors, fragment
 * visibility and the stored user rows.
 */
package com.vallerix.lw_android;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends ScreenTest {

    /** Login → register → step 1 filled with the code the stand-in sent. */
    private JoinActivity fillStepOne(String phone) {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.register_account_txt);
        JoinActivity join = next(login, JoinActivity.class);
        View first = fragment(join, "tag_first");
        type(first, R.id.phone, phone);
        click(first.findViewById(R.id.send_btn));
        type(first, R.id.code, api.smsCodes.get(phone));
        // The agreement is ticked but join_btn is not pressed, so callers decide whether to
        // submit.
        click(first.findViewById(R.id.read_agreement));
        return join;
    }

    private JoinActivity joinUpToStepTwo(String phone) {
        JoinActivity join = fillStepOne(phone);
        click(fragment(join, "tag_first").findViewById(R.id.join_btn));
        // The assertion makes later helpers fail here, rather than on a missing field in step two.
        assertTrue(fragment(join, "tag_second").isShown());
        return join;
    }

    /** Then step 2, up to the form of the user type picked. */
    private JoinActivity joinUpToForm(String phone, String type) {
        JoinActivity join = joinUpToStepTwo(phone);
        View second = fragment(join, "tag_second");
        type(second, R.id.real_name, "新用户");
        type(second, R.id.password, "abc123");
        type(second, R.id.confirm_password, "abc123");
        // The user type is picked by its label, and that label decides which form fragment
        // follows.
        select(second.findViewById(R.id.post_type), type);
        click(second.findViewById(R.id.ok));
        return join;
    }

    private Map<String, Object> account(String phone) {
        return api.find("users", "user_name", phone);
    }

    @Test
    public void workerRegistersAndLogsIn() {
        JoinActivity join = joinUpToForm("13911112222", "工友");
        View form = fragment(join, "tag_second_gy");
        type(form, R.id.idcard, "110101199003074477");
        click(form.findViewById(R.id.job_type));
        Dialog wheels = ShadowDialog.getLatestDialog();
        // The wheels are confirmed without being turned, so the field receives the dialog's
        // starting selection.
        click(wheels.findViewById(R.id.confirm_btn));
        assertEquals("普通岗位->土建->普工", text(form, R.id.job_type));
        click(form.findViewById(R.id.ok));

        assertTrue(fragment(join, "tag_third").isShown());
        Map<String, Object> stored = account("13911112222");
        // The stored group_id for the worker type is 1.
        assertEquals(1, stored.get("group_id"));
        assertEquals("新用户", stored.get("p_realname"));
        assertEquals("普工", stored.get("t_work_type"));
        assertEquals("110101199003074477", stored.get("p_creditcard"));
        // Logging in with the new number and password shows the stored password works.
        login("13911112222", "abc123");
    }

    @Test
    public void everyUserTypeReachesItsFormAndRegisters() {
        // Each row holds a type label, the tag of its form fragment and the expected group_id. 施工员
        // and 业务经理 share the same form.
        String[][] types = {{"班组长", "tag_second_bz", "2"}, {"施工员", "tag_second_zj", "4"},
                {"业务经理", "tag_second_zj", "8"}, {"企业", "tag_second_lw", "11"},
                {"培训机构", "tag_second_px", "14"}, {"省级代理", "tag_second_dls", "12"},
                {"市级代理", "tag_second_dlshi", "13"}};
        int n = 0;
        for (String[] t : types) {
            // The post-increment appends 0 through 6, so each registration uses a distinct number.
            String phone = "1391111300" + n++;
            JoinActivity join = joinUpToForm(phone, t[0]);
            View form = fragment(join, t[1]);
            // Forms with an ID card field get one; the other forms get an organisation name built
            // from the label.
            if (form.findViewById(R.id.idcard) != null) {
                type(form, R.id.idcard, "110101199003074477");
            } else {
                type(form, R.id.org_name, t[0] + "公司");
            }
            click(form.findViewById(R.id.ok));
            assertTrue(t[0], fragment(join, "tag_third").isShown());
            // group_id is compared as an Integer, with the type label as the failure message.
            assertEquals(t[0], Integer.valueOf(t[2]), account(phone).get("group_id"));
        }
    }

    @Test
    public void backFromTheInspectorFormReturnsToStepTwo() {
        // 质检员 also leads to the tag_second_zj form, and back must hide it again.
        JoinActivity join = joinUpToForm("13911114444", "质检员");
        assertTrue(fragment(join, "tag_second_zj").isShown());
        click(join, R.id.back);
        assertTrue(fragment(join, "tag_second").isShown());
        assertFalse(fragment(join, "tag_second_zj").isShown());
    }

    @Test
    public void stepOneChecksThePhoneAndTheCode() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.register_account_txt);
        JoinActivity join = next(login, JoinActivity.class);
        View first = fragment(join, "tag_first");
        EditText phone = (EditText) first.findViewById(R.id.phone);
        EditText code = (EditText) first.findViewById(R.id.code);
        // A four-digit number is refused on the phone field, and no code is recorded for it.
        type(first, R.id.phone, "1234");
        click(first.findViewById(R.id.send_btn));
        assertEquals("请输入正确手机号码", phone.getError().toString());
        assertNull(api.smsCodes.get("1234"));

        type(first, R.id.phone, "13800000001");
        click(first.findViewById(R.id.send_btn));
        // For a number that is already registered, the error is shown on the code field, not the
        // phone field.
        assertEquals("该手机号已经注册", code.getError().toString());
        pause();

        type(first, R.id.phone, "13911115555");
        click(first.findViewById(R.id.send_btn));
        String sent = api.smsCodes.get("13911115555");
        // The code typed always differs from the one sent: 654321 if the sent code is 123456,
        // otherwise 123456.
        type(first, R.id.code, sent.equals("123456") ? "654321" : "123456");
        click(first.findViewById(R.id.read_agreement));
        click(first.findViewById(R.id.join_btn));
        assertEquals("验证码错误", code.getError().toString());
        // The step-two fragment was never added, so the tag lookup finds nothing.
        assertNull(join.getSupportFragmentManager().findFragmentByTag("tag_second"));
    }

    @Test
    public void stepTwoRefusesPasswordsThatDiffer() {
        JoinActivity join = joinUpToStepTwo("13911116666");
        View second = fragment(join, "tag_second");
        type(second, R.id.real_name, "新用户");
        type(second, R.id.password, "abc123");
        type(second, R.id.confirm_password, "abc124");
        click(second.findViewById(R.id.ok));
        assertEquals("再次密码不同", ((EditText) second.findViewById(R.id.confirm_password)).getError().toString());
        // Mismatched passwords stop the flow before the worker form is ever created.
        assertNull(join.getSupportFragmentManager().findFragmentByTag("tag_second_gy"));
    }

    @Test
    public void workerFormNeedsTheIdCard() {
        JoinActivity join = joinUpToForm("13911117777", "工友");
        View form = fragment(join, "tag_second_gy");
        click(form.findViewById(R.id.ok));
        assertEquals("此项不能为空", ((EditText) form.findViewById(R.id.idcard)).getError().toString());
        // With the ID card empty, no account is stored for the number.
        assertNull(account("13911117777"));
    }

    @Test
    public void leavingWhileTheCodeIsCheckedIsSafe() {
        JoinActivity join = fillStepOne("13911113333");
        // The click is performed without settling, and the activity is left while the code check
        // is still pending. The check then completes after the activity is gone, and step two must
        // not be added.
        fragment(join, "tag_first").findViewById(R.id.join_btn).performClick();
        leave(join);
        settle();
        assertNull(join.getSupportFragmentManager().findFragmentByTag("tag_second"));
    }
}
