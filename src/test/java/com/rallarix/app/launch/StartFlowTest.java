/*
 * Covers the launch screen and the main screen. LaunchActivity reads the first_launch preference.
 * On the first run it shows a four-page guide and clears the flag. Later runs show a splash that
 * the server supplied and a previous run cached, and then move to MainActivity. The main-screen
 * tests cover the licence check ending the process, fragment restore, the home tab's login prompt
 * and the back-key exit window, all observed through Robolectric's started intents, main looper
 * and ShadowProcess kill records.
 */
package com.rallarix.app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.rallarix.app.R;
import com.rallarix.app.features.user.LoginActivity;
import com.rallarix.app.main.MainActivity;
import com.rallarix.common.modules.helper.SharedPrefsHelper;
import com.rallarix.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;

/**
 * The start: the guide on first launch, the splash later on, and the main screen's tabs, back key
 * and licence check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    @Rule
    public Backend backend = new Backend();

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstLaunchGuideEndsInMainAndIsNotShownAgain() {
        // No first_launch preference is set, so the guide group is visible.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(View.VISIBLE, launch.findViewById(R.id.app_launch_guide_group).getVisibility());
        ViewPager guide = (ViewPager) launch.findViewById(R.id.app_launch_guide);
        assertEquals(4, guide.getAdapter().getCount());
        assertEquals(0, guide.getCurrentItem());

        // Moves to the last of the four pages, index 3, before tapping the go button.
        guide.setCurrentItem(3);
        launch.findViewById(R.id.app_guide_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(launch.isFinishing());
        // getValue is given a default of true, so reading false proves the launch screen wrote the
        // flag.
        assertFalse((Boolean) SharedPrefsHelper.getValue("first_launch", true));
    }

    @Test
    public void serversSplashShowsForTwoSecondsFromSecondLaunchAndExpiredOneNot() throws Exception {
        // With first_launch false the guide is skipped; nothing is cached yet, so launch goes
        // straight to MainActivity while the server's splash image is saved to splash_image in the
        // background.
        SharedPrefsHelper.putValue("first_launch", false);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "splash_image");
        Backend.until(image::exists);
        // An end time 3600 seconds before now, in seconds since the epoch because
        // currentTimeMillis is divided by 1000.
        String expired = String.valueOf(System.currentTimeMillis() / 1000 - 3600);
        backend.server.store.splashScreens.get(0).put("TimeEnd", expired);

        ActivityController<LaunchActivity> later = Robolectric.buildActivity(LaunchActivity.class).setup();
        // This launch shows the splash cached by the earlier run, with its skip button, and starts
        // nothing until 2000 ms have passed on the main looper.
        assertEquals(View.VISIBLE, later.get().findViewById(R.id.app_launch_ad_bt_skip).getVisibility());
        assertNull(nextStarted());
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The cached launch_image record is replaced by what the server returned during the
        // previous launch; once it holds the expired end time, the next launch skips the splash
        // and starts MainActivity at once.
        Backend.until(() -> ((String) SharedPrefsHelper.getValue("launch_image", "")).contains(expired));
        backend.server.store.splashScreens.get(0).put("TimeEnd", "4102444800");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // After the record with this end time is cached, the next launch shows the image, and
        // tapping it starts a screen carrying the adUrl extra.
        Backend.until(() -> ((String) SharedPrefsHelper.getValue("launch_image", "")).contains("4102444800"));
        Robolectric.buildActivity(LaunchActivity.class).setup().get().findViewById(R.id.app_launch_image).performClick();
        assertEquals("http://m.app.example/#/activity/1", nextStarted().getStringExtra("adUrl"));
    }

    @Test
    public void licenceRefusalEndsMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper runs the licence check, after which the main screen finishes and the
        // process is recorded as killed.
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void recreatedMainScreenHoldsOneRecommendTab() {
        // recreate destroys and rebuilds the activity; exactly one fragment afterwards shows the
        // restored recommend tab is not added a second time.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void homeTabAsksLoggedOutUserToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Discards the intent queued during setup, so the next one is the home tab's.
        nextStarted();
        main.findViewById(R.id.main_tab_home_container).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFromHome", false));
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndFurtherApartDoesNot() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the kill recorded by the licence check during idle, so only the back presses are
        // judged.
        ShadowProcess.clearKilledProcesses();

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // 2500 ms between presses exceeds the two-second window, so the second press only opens a
        // new window and the process survives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Keys other than back are not consumed, so onKeyDown returns false.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        // 1500 ms after the previous press falls inside two seconds, so this press exits and the
        // process is recorded as killed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
