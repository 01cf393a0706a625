/*
 * main starts the API server, runs Home through JUnitCore, prints each failure's trace, stops the
 * server and exits with 0 on success or 1 otherwise. Home places the device in a fixed position,
 * opens MainActivity and prints homeScreen's text. setPosition and homeScreen are public static so
 * other tests can reuse them; JobsTest calls setPosition before opening home.
 */
package com.vallerix.lw_android;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lwserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the API stand-in, then the launcher screen under Robolectric at a set position,
 * printing what the home screen shows. Run with mvn test-compile exec:exec.
 */
public class AppStart {

    public static void main(String[] args) throws Exception {
        ApiServer api = ApiServer.start();
        // The Robolectric runner comes from Home's @RunWith annotation.
        Result result = JUnitCore.runClasses(Home.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The server is stopped before System.exit, since exit ends the JVM at once.
        api.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Sets the device's last known position, which the location stand-in reports. */
    public static void setPosition(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is given the current time as its timestamp.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow sets what getLastKnownLocation returns for the network provider.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** What the home screen shows: advert titles, the located city, the function tiles. */
    public static String homeScreen(MainActivity main) {
        StringBuilder sb = new StringBuilder();
        ViewPager slide = (ViewPager) main.findViewById(R.id.slide);
        // The pager keeps neighbouring pages as children, so the same title is read on several
        // passes. The set drops the repeats while keeping first-seen order.
        Set<String> titles = new LinkedHashSet<String>();
        for (int i = 0; i < slide.getAdapter().getCount(); i++) {
            // The pager jumps without animation, and settle lets the pages for that item be
            // created before they are read.
            slide.setCurrentItem(i, false);
            ScreenTest.settle();
            for (int page = 0; page < slide.getChildCount(); page++) {
                titles.add(ScreenTest.text(slide.getChildAt(page), R.id.slide_title));
            }
        }
        for (String title : titles) {
            sb.append("广告: ").append(title).append('\n');
        }
        sb.append("城市: ").append(ScreenTest.text(main, R.id.city)).append('\n');
        GridView grid = (GridView) main.findViewById(R.id.home_btn_grid);
        // Only the tiles the GridView has created as children are read.
        for (int i = 0; i < grid.getChildCount(); i++) {
            sb.append("功能: ").append(((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_txt)).getText()).append('\n');
        }
        return sb.toString();
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Home {
        @Test
        public void show() {
            setPosition(31.23, 121.47);
            MainActivity main = ScreenTest.open(MainActivity.class);
            System.out.print(homeScreen(main));
        }
    }
}
