package com.vallerix.lw_android;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.vallerix.lw_android.wheel.widget.WheelView;

import org.junit.After;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import lwserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API stand-in for each test and drives screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    protected ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = ApiServer.start();
        mediaStore(null);
    }

    /** Puts the media store in place, serving the given picture to a gallery pick. */
    static void mediaStore(File picture) {
        MediaStoreProvider provider = new MediaStoreProvider();
        provider.picture = picture;
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        provider.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
    }

    /** The device's media store: it scans the files a camera is to write, and serves picked pictures. */
    static class MediaStoreProvider extends ContentProvider {
        File picture;

        public boolean onCreate() {
            return true;
        }

        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            if (picture == null) {
                // A picture that the store keeps to itself: the answer names no file.
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME});
                cursor.addRow(new Object[]{"1.png"});
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture.getPath()});
            return cursor;
        }

        public String getType(Uri uri) {
            return "image/png";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void stopApi() {
        try {
            settle();
        } finally {
            api.stop();
        }
    }

    /** The network drops: every request fails until online() is called. */
    public void offline() {
        api.stop();
    }

    /** The network comes back; the server still holds what it stored. */
    public void online() throws Exception {
        ApiServer old = api;
        api = ApiServer.start();
        api.db.putAll(old.db);
    }

    /** The page that a swipe asks for is lost on the network; once it is back, the user swipes again. */
    public void scrollDownPastALostPage(AbsListView list) throws Exception {
        offline();
        scrollDown(list);
        online();
        scrollDown(list);
    }

    /** Lets the requests in flight be answered and their callbacks run. */
    public static void settle() {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (HttpUtils.running() == 0) {
                // Short delays (list spinners hide 200 ms after an answer) pass too.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                if (HttpUtils.running() == 0) {
                    return;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("requests still running");
    }

    /** Waits as a user does, until a button's result has been shown and it is ready again. */
    public static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<Activity, ActivityController<?>>();

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** The system makes the screen anew, as on a rotation, and hands it its saved state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        ActivityController<?> controller = CONTROLLERS.remove(activity);
        controller.recreate();
        CONTROLLERS.put(controller.get(), controller);
        settle();
        return (T) controller.get();
    }

    /** The user leaves the screen at once, before the answers in flight have come. */
    public static void leave(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().destroy();
    }

    /** The user comes back to a screen that stayed under the ones opened over it. */
    public static void comeBack(Activity activity) {
        comeBackWhileLoading(activity);
        settle();
    }

    /** The same, with the answers that the screen asks for still on their way. */
    public static void comeBackWhileLoading(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().restart().start().resume();
    }

    /** Opens the screen that the given one started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        shadowOf(from).getNextStartedActivityForResult();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return open(type, intent);
    }

    /** Hands the result that a screen finished with back to the screen that started it. */
    public static void returnTo(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        settle();
    }

    /** Taps a row of a list or grid. */
    public static void tapRow(AbsListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** Taps the row whose text is the one given. */
    public static void tapRow(AbsListView list, String rowText) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rowText.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.setSelection(i);
                settle();
                tapRow(list, i);
                return;
            }
        }
        throw new AssertionError("no row " + rowText);
    }

    /** A finger dragged over the view from one height to another, resting before it lifts. */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 410, MotionEvent.ACTION_UP, x, toY, 0));
        settle();
    }

    /** Turns each wheel of the work-type dialog to the given item, then confirms. */
    public static void pickWorkType(Dialog dialog, int first, int second, int third) {
        int[] wheels = {R.id.id_province, R.id.id_city, R.id.id_district};
        int[] items = {first, second, third};
        for (int i = 0; i < 3; i++) {
            WheelView wheel = (WheelView) dialog.findViewById(wheels[i]);
            float item = 2 * (int) (12 * wheel.getResources().getDisplayMetrics().density + 0.5f);
            int steps = items[i] - wheel.getCurrentItem();
            drag(wheel, 300, 300 - steps * item - Math.signum(steps));
        }
        click(dialog.findViewById(R.id.confirm_btn));
    }

    /** Swipes a list up from its top until its end is reached, or until it loads more rows. */
    public static void scrollDown(AbsListView list) {
        list.setSelection(0);
        settle();
        int count = list.getAdapter().getCount();
        for (int swipe = 0; swipe < 40 && list.getAdapter().getCount() == count; swipe++) {
            boolean more = list.canScrollVertically(1);
            drag(list, list.getHeight() * 0.9f, list.getHeight() * 0.1f);
            if (!more) {
                return;
            }
        }
    }

    /** Scrolls a list back to its top and pulls it down to refresh it. */
    public static void pullDown(View pullRefreshLayout) {
        ((AbsListView) ((ViewGroup) pullRefreshLayout).getChildAt(0)).setSelection(0);
        settle();
        drag(pullRefreshLayout, 5, 5 + pullRefreshLayout.getResources().getDisplayMetrics().density * 200);
    }

    /** Ticks the check box of every row drawn at the top of the list; returns how many. */
    public static int checkTheRowsAtTheTop(AbsListView list) {
        list.setSelection(0);
        settle();
        int checked = list.getChildCount();
        for (int i = 0; i < checked; i++) {
            click(list.getChildAt(i).findViewById(R.id.check_btn));
        }
        return checked;
    }

    /** Of the rows drawn at the end of the list, only those before the given position show a tick. */
    public static void assertTickedBefore(AbsListView list, int checked) {
        scrollDown(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i;
            assertEquals("row " + position, position < checked,
                    ((CheckBox) list.getChildAt(i).findViewById(R.id.check_btn)).isChecked());
        }
    }

    /** Presses Enter on the keyboard of a text field. */
    public static void enter(View field) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    /** The user picks a picture in the gallery that the screen opened: a small image file. */
    public static File pickPicture(Activity from) throws Exception {
        final File picture = File.createTempFile("picture", ".png");
        picture.deleteOnExit();
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        mediaStore(picture);
        Intent pick = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        shadowOf(from).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        settle();
        return picture;
    }

    /** Answers the picker with pictures that give no file: one from a provider that is not there, and one whose answer names no file. */
    public static void pickWithoutAFile(Activity from) {
        Intent pick = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        shadowOf(from).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://elsewhere/1")));
        mediaStore(null);
        shadowOf(from).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        settle();
    }

    /** A picture that gives no file, and then an upload lost on the network, each leave the picture options open. */
    public void failedPicturesKeepTheOptions(Activity screen, int gallery) throws Exception {
        click(screen, gallery);
        pickWithoutAFile(screen);
        assertTrue(screen.findViewById(R.id.select_opt_layout).isShown());
        offline();
        click(screen, gallery);
        pickPicture(screen);
        assertEquals("上传图片失败，请重新尝试", toast());
        assertTrue(screen.findViewById(R.id.select_opt_layout).isShown());
        online();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        assertNotNull("no view", view);
        view.performClick();
        settle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view of the fragment shown under the tag. */
    public static View fragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Picks an entry of a spinner as a user does, by its text. */
    public static void select(View spinner, String entry) {
        AdapterView<?> view = (AdapterView<?>) spinner;
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(view.getAdapter().getItem(i)))) {
                view.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** Seven applications of user 1 in the stand-in's table, named name1 to name7. */
    public void addApplications(String table, String name, String company) {
        for (int i = 1; i <= 7; i++) {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("id", i);
            row.put("user_id", "1");
            row.put("job_name", name + i);
            row.put("company_name", company + i);
            row.put("state", "已申请");
            row.put("apply_date", "2026-12-0" + i);
            api.db.get(table).add(row);
        }
    }

    /** Taps the function tile of the home screen that opens the given screen. */
    public static <T extends Activity> T fromHome(int tile, Class<T> screen) {
        MainActivity main = open(MainActivity.class);
        tapRow((GridView) main.findViewById(R.id.home_btn_grid), tile);
        return next(main, screen);
    }

    /** Logs in, then taps the row of the home screen's Me tab that opens the given screen. */
    public static <T extends Activity> T fromMe(String userName, int row, Class<T> screen) {
        login(userName, "123456");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.radioButton_more);
        click(main, row);
        return next(main, screen);
    }

    /** Logs in through the login screen. */
    public static void login(String userName, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.account_account_input, userName);
        type(login, R.id.account_psw_input, password);
        click(login, R.id.login_btn);
        if (!login.isFinishing()) {
            throw new AssertionError("login failed: " + toast());
        }
    }
}
