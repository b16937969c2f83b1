/*
 * Drives the settings screen of a signed-in user through Robolectric against the server supplied
 * by the Backend rule, whose store the tests read and edit directly. setUp signs in and builds a
 * fully set-up SettingActivity. Each test clicks a settings row, then checks one of: the session,
 * the stored config, the next started intent, a toast, a dialog or the server's store. Screens
 * that a row opens are only recorded, not launched, so a test takes the next started intent and
 * builds that activity itself. The calls must therefore run in the order click, nextStarted,
 * buildActivity.
 */
package com.rallarix.app.features.setting;

import static com.rallarix.testing.Backend.lastToast;
import static com.rallarix.testing.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.TravelStudyConfig;
import com.rallarix.app.main.MainActivity;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.model.TripNoteList;
import com.rallarix.sdk.api.request.TripNoteApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.testing.Backend;
import com.rallarix.uikit.widget.material.widget.Switch;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen's jobs, logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final Backend backend = new Backend();
    /**
     * Kept so a test can drive later lifecycle steps, as the account test does with pause and
     * resume to make this screen reread the edited name.
     */
    private ActivityController<SettingActivity> controller;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        // Sign-in comes before building the activity, because the screen reads the session while
        // it is set up.
        backend.signIn("13800000021", "secret", "小游");
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        settings = controller.get();
    }

    /**
     * Robolectric records started intents instead of launching them; this takes and removes the
     * next recorded one, so calls pair one-to-one with clicks that start screens, and it returns
     * null once none is queued.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void logOutClearsSessionAndItsToken() throws Exception {
        // Posts a note while signed in, so the search after logout has something it must not
        // return once this user's token is dropped.
        Backend.<State>await(cb -> TripNoteApi.postTripNote("只给自己", "", "", "正文", 0, 3, "", "", "", cb));
        settings.findViewById(R.id.app_setting_logout).performClick();
        // Logout has to clear more than the flag: token and gender text both fall back to the
        // empty string.
        assertFalse(UserSession.isLoggedIn());
        assertEquals("", UserSession.getUserToken());
        assertEquals("", UserSession.getUserGenderText());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Idling the main looper lets work posted by logout finish before the feed request below
        // goes out.
        shadowOf(Looper.getMainLooper()).idle();
        // Runs as the logged-out user; an empty list shows the note posted above is no longer
        // reachable without the old token.
        TripNoteList feed = Backend.await(cb -> TripNoteApi.searchTripNotes("", 0, cb));
        assertTrue(feed.getTripNoteInfoApiModelList().getList().isEmpty());
    }

    @Test
    public void pushOffAndOnIsKept() {
        // The switch starts on, so the first click turns push off and the second turns it back on;
        // both the app config flag and the push client must follow each click.
        Switch push = (Switch) settings.findViewById(R.id.app_setting_push_message_switch);
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(TravelStudyConfig.isOpenMiPush());
        assertFalse(MiPushClient.isPushOn());
        push.performClick();
        assertTrue(TravelStudyConfig.isOpenMiPush());
        assertTrue(MiPushClient.isPushOn());
    }

    @Test
    public void manualUpdateCheckReportsNoneThenAnUpdate() throws Exception {
        settings.findViewById(R.id.app_setting_update).performClick();
        // The update check delivers its result on the main looper, so it is idled before the toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("恭喜您，当前已经是最新版本！", lastToast());

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Writes a latest-version entry of 1.1.0, above the V1.0.0 the about screen shows, into
        // the app's own package metadata through Robolectric's mutable PackageInfo; the second
        // check then shows an alert dialog instead of the up-to-date toast.
        shadowOf(pm).getInternalMutablePackageInfo(settings.getPackageName()).applicationInfo.metaData
                .putString("UMENG_UPDATE_LATEST_VERSION", "1.1.0");
        settings.findViewById(R.id.app_setting_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void accountChangeShowsOnReturnAndKeepsWhatItDoesNotEdit() throws Exception {
        // A summary is set on the server first, so the test can prove that saving the nickname
        // leaves fields the account screen does not edit unchanged.
        backend.server.store.userByPhone("13800000021").summary = "旅行爱好者";
        settings.findViewById(R.id.app_setting_account).performClick();
        Intent intent = nextStarted();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        ((EditText) account.findViewById(R.id.app_account_nickname)).setText("新名字");
        account.findViewById(R.id.app_account_save).performClick();
        // Saving goes through the server asynchronously; the account screen finishes only after
        // that call returns.
        until(account::isFinishing);

        // Pausing and resuming the settings screen is what makes it reload the account name;
        // without it the header would still show the old one.
        controller.pause().resume();
        assertEquals("新名字", ((TextView) settings.findViewById(R.id.app_setting_account_name)).getText().toString());
        assertEquals("新名字", backend.server.store.userByPhone("13800000021").nickName);
        assertEquals("旅行爱好者", backend.server.store.userByPhone("13800000021").summary);
    }

    @Test
    public void sentFeedbackIsListed() {
        settings.findViewById(R.id.app_setting_feedback).performClick();
        Intent intent = nextStarted();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((EditText) feedback.findViewById(R.id.app_feedback_input)).setText("希望多些活动");
        feedback.findViewById(R.id.app_feedback_send).performClick();

        // A second screen built from the same intent must list the sent text, so the list comes
        // from stored feedback and not from the first screen's memory; exactly one entry is
        // expected.
        FeedbackActivity reopened = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ListView list = (ListView) reopened.findViewById(R.id.app_feedback_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("希望多些活动", list.getAdapter().getItem(0));
    }

    @Test
    public void sharingTheAppIsCountedByServer() throws Exception {
        settings.findViewById(R.id.app_setting_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_share_wx).performClick();
        // The server's count for these arguments must reach exactly 1, so a single tap on the
        // WeChat target is counted once.
        until(() -> backend.server.store.shareCount(-1, 0) == 1);
    }

    @Test
    public void rateOpensMarketAboutShowsVersionAndCacheClears() throws Exception {
        settings.findViewById(R.id.app_setting_commend).performClick();
        // Rating starts an intent whose data is a market URI built from the package id.
        assertEquals("market://details?id=com.rallarix.app", nextStarted().getData().toString());

        settings.findViewById(R.id.app_setting_about_us).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted()).setup().get();
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.app_about_version)).getText().toString());

        settings.findViewById(R.id.app_setting_clear_cache).performClick();
        // Clearing the cache finishes asynchronously and reports through a toast, so the test
        // waits for that message.
        until(() -> "缓存已清除".equals(lastToast()));
    }
}
