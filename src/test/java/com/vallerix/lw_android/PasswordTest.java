/*
 * Covers password recovery in three screens (phone and ID card, then the code, then a new
 * password) and changing a password while logged in. Each screen is taken from the one before
 * through next(), and the code typed is read from api.resetCodes for that phone. The failure paths
 * check that a wrong ID card, a wrong code, a lost network, mismatched entries and a wrong old
 * password each show their own message and leave the stored password unchanged.
 */
package com.vallerix.lw_android;

import android.widget.EditText;

import com.marshalchen.common.uimodule.circularProgressButton.CircularProgressButton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends ScreenTest {

    @Test
    public void forgottenPasswordIsResetWithTheCodeSent() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.find_password_txt);
        FindPswGetCodeAcitivty getCode = next(login, FindPswGetCodeAcitivty.class);
        type(getCode, R.id.phone_txt, "13800000001");
        type(getCode, R.id.idCard_txt, "310101199001010012");
        click(getCode, R.id.ok);
        assertEquals("获取验证码等成功", toast());

        FindPswCodeValidate validate = next(getCode, FindPswCodeValidate.class);
        assertEquals("找回密码", text(validate, R.id.header));
        type(validate, R.id.code, api.resetCodes.get("13800000001"));
        click(validate, R.id.ok);
        assertEquals("验证成功，请填写新密码", toast());

        ResetPswActivity reset = next(validate, ResetPswActivity.class);
        assertEquals("找回密码", text(reset, R.id.header));
        type(reset, R.id.new_psw_txt, "newpass");
        type(reset, R.id.new_psw_again_txt, "newpass");
        click(reset, R.id.ok);
        assertEquals("新密码设置成功", toast());
        // The success line appears on the reset screen once the new password is set.
        assertTrue(reset.findViewById(R.id.success_line).isShown());

        // Logging in with the new password succeeds, and a fresh login screen then refuses the old
        // one.
        login("13800000001", "newpass");
        LoginActivity old = open(LoginActivity.class);
        type(old, R.id.account_account_input, "13800000001");
        type(old, R.id.account_psw_input, "123456");
        click(old, R.id.login_btn);
        assertEquals("用户名或密码错误", toast());
    }

    @Test
    public void recoveryRefusesAWrongIdCardAWrongCodeAndDifferentPasswords() throws Exception {
        FindPswGetCodeAcitivty getCode = open(FindPswGetCodeAcitivty.class);
        type(getCode, R.id.phone_txt, "13800000001");
        type(getCode, R.id.idCard_txt, "110101199003074477");
        click(getCode, R.id.ok);
        assertEquals("获取验证码失败", toast());
        // A wrong ID card starts no next screen and does not close this one.
        assertNull(shadowOf(getCode).getNextStartedActivity());
        assertFalse(getCode.isFinishing());

        type(getCode, R.id.idCard_txt, "310101199001010012");
        pause();
        click(getCode, R.id.ok);
        FindPswCodeValidate validate = next(getCode, FindPswCodeValidate.class);
        type(validate, R.id.code, "999999");
        click(validate, R.id.ok);
        assertEquals("验证失败，请重新请求验证码", toast());
        pause();
        offline();
        click(validate, R.id.ok);
        // Offline, the toast is the short failure text, not the server's refusal asking for a new
        // code.
        assertEquals("验证失败", toast());
        pause();
        // The progress button returns to 0 after a failure, so it can be pressed again.
        assertEquals(0, ((CircularProgressButton) validate.findViewById(R.id.ok)).getProgress());
        online();

        // The reset screen is opened with the intent the validate screen received, so it gets the
        // same extras.
        ResetPswActivity reset = open(ResetPswActivity.class, validate.getIntent());
        type(reset, R.id.new_psw_txt, "newpass");
        type(reset, R.id.new_psw_again_txt, "newpas");
        click(reset, R.id.ok);
        // Mismatched entries are refused as an error on the second field, and the stored password
        // is still the seeded one.
        assertEquals("两次输入的密码不一致", ((EditText) reset.findViewById(R.id.new_psw_again_txt)).getError().toString());
        assertEquals("123456", api.find("users", "user_name", "13800000001").get("password"));
    }

    @Test
    public void loggedInUserChangesThePassword() {
        RestPswActivity change = fromMe("13800000003", R.id.modify_psw, RestPswActivity.class);
        // The change screen has no support action bar.
        assertNull(change.getSupportActionBar());
        type(change, R.id.old_psw, "wrong");
        type(change, R.id.new_psw, "abc999");
        type(change, R.id.confirm_psw, "abc999");
        click(change, R.id.ok);
        assertEquals("修改失败，请重新尝试", toast());
        // A wrong old password is refused by the server, and the stored password stays as seeded.
        assertEquals("123456", api.find("users", "id", 3).get("password"));

        type(change, R.id.confirm_psw, "abc998");
        pause();
        click(change, R.id.ok);
        // A confirmation that differs is refused as an error on the confirm field.
        assertEquals("密码不相同", ((EditText) change.findViewById(R.id.confirm_psw)).getError().toString());

        type(change, R.id.old_psw, "123456");
        type(change, R.id.confirm_psw, "abc999");
        click(change, R.id.ok);
        assertEquals("修改密码成功", toast());
        // With the right old password and matching entries, the stored password becomes the new
        // one.
        assertEquals("abc999", api.find("users", "id", 3).get("password"));
    }
}
