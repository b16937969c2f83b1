/*
 * Checks the debug screen and page statistics. The debug screen's fragments must show device
 * values and load the configured service address. A screen's visible time must reach LogService
 * and be logged under the LogServer tag. webView walks a fragment's view tree depth-first to find
 * its web view.
 */
package com.rallarix.app.features.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.features.setting.AboutActivity;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.common.modules.logstatistics.LogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The debug screen's phone-info card, and a screen's page statistics sent to the log service.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugAndStatisticsTest {

    @Test
    public void phoneInfoCardShowsDeviceValuesAndWebCardTheServer() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        String info = null;
        String page = null;
        // Fragments are matched by type, not position. A fragment without a view yet is skipped,
        // which leaves info or page null and fails the assertions below.
        for (Fragment f : debug.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhoneInfoDebugFragment && f.getView() != null) {
                info = ((TextView) f.getView().findViewById(R.id.app_debug_info)).getText().toString();
            }
            if (f instanceof WebviewDebugFragment && f.getView() != null) {
                page = shadowOf(webView(f.getView())).getLastLoadedUrl();
            }
        }
        // The web card must have loaded exactly the service address from the ApiRequest
        // configuration.
        assertEquals(ApiRequest.getConfiger().getService(), page);
        assertTrue(info.contains("Build.MODEL : " + Build.MODEL));
        assertTrue(info.contains("Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT));
        assertTrue(info.contains("zhu_channel : robolectric"));
    }

    /**
     * Returns the first WebView in depth-first order, or null when the tree holds none. The
     * instanceof check in the loop condition stops at non-group views before any cast.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pageStatisticsSendVisibleTimeToLogService() {
        // The 1.5 s advance falls between start and resume, and no time passes afterwards. So the
        // expected 1500ms shows that timing begins no later than start.
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).create().start();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        about.resume().pause().stop();
        // Stopping the screen must have started LogService with the statistics it collected.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LogService.class.getName(), started.getComponent().getClassName());

        // Runs the service on the captured intent; startCommand(0, 1) delivers it with no flags
        // and start id 1.
        LogService service = Robolectric.buildService(LogService.class, started).create().startCommand(0, 1).get();
        // The first LogServer line names the screen, the 1500 ms and an empty click list.
        assertEquals("AboutActivity duration=1500ms clicks=[]", ShadowLog.getLogsForTag("LogServer").get(0).msg);
        // After handling its single command, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
