/*
 * Exercises the login screen and the stored session. A good login finishes the screen and persists
 * the user, a wrong password shows the server's message, and an empty account is refused on the
 * field. Profile answers that arrive after a logout, or after the main screen is gone, must change
 * nothing and must not throw.
 */
package com.vallerix.lw_android;

import android.widget.EditText;

import com.vallerix.lw_android.entity.User;
import com.vallerix.lw_android.service.UserService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends ScreenTest {

    @Test
    public void seededAccountLogsInAndIsStored() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.account_account_input, "13800000002");
        type(login, R.id.account_psw_input, "123456");
        click(login, R.id.login_btn);

        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        // Clearing the static user shows the login was written to storage. getuserInfo rebuilds it
        // from the application context and, as the last assertion checks, sets the static field
        // again.
        UserService.user = null;
        User stored = UserService.getuserInfo(RuntimeEnvironment.getApplication());
        assertEquals(Integer.valueOf(2), stored.getUser_id());
        assertEquals("王班长", stored.getUserName());
        assertEquals(2, stored.getGroupId());
        assertEquals(Integer.valueOf(2), UserService.user.getUser_id());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.account_account_input, "13800000001");
        type(login, R.id.account_psw_input, "wrong");
        click(login, R.id.login_btn);

        assertEquals("用户名或密码错误", toast());
        assertFalse(login.isFinishing());
        // A refused login stores no user at all.
        assertNull(UserService.getuserInfo(login));
    }

    @Test
    public void emptyAccountIsRefusedOnTheScreen() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.account_psw_input, "123456");
        click(login, R.id.login_btn);

        // An empty account is refused as an error on the field, and the screen stays open.
        assertEquals("请填写登录账号", ((EditText) login.findViewById(R.id.account_account_input)).getError().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aProfileAnswerAfterALogoutOrAfterLeavingChangesNothing() {
        login("13800000001", "123456");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.radioButton_more);
        comeBackWhileLoading(main);
        click(main, R.id.user_exit);
        // After logout the header falls back to the not-logged-in text.
        assertEquals("未登录", text(main, R.id.user_name_txt));

        login("13800000001", "123456");
        comeBackWhileLoading(main);
        // Leaving and then settling lets any late answer arrive after the activity is gone; the
        // test passes by not throwing.
        leave(main);
        settle();
    }
}
