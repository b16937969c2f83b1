/*
 * Robolectric tests that drive the activity screens against the Backend rule's server store. Each
 * test builds a screen through Robolectric, triggers clicks or pulls, polls with until for
 * asynchronous results, and then asserts on both the views and the store. detail opens the detail
 * screen for an activity id, and text reads a TextView's text.
 */
package com.rallarix.app.features.active;

import static com.rallarix.testing.Backend.lastToast;
import static com.rallarix.testing.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.features.sign.up.SignUpActivity;
import com.rallarix.sdk.api.model.ActiveList;
import com.rallarix.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Activities: by city, details, favourites, shares and sign-up.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    @Rule
    public final Backend backend = new Backend();

    private static ActiveDetailActivity detail(int id) {
        // The activity id travels as the activeId extra, and setup runs the screen through the
        // full start-up lifecycle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailActivity.class).putExtra("activeId", id);
        return Robolectric.buildActivity(ActiveDetailActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenCityListsOnlyItsActivitiesAndPagingAddsNextPage() throws Exception {
        for (int id = 100; id < 130; id++) {
            // Each copy of the first stored activity gets its own id, city id and city name,
            // adding 30 cities with one activity each.
            java.util.Map<String, Object> activity = new java.util.HashMap<>(backend.server.store.activities.get(0));
            activity.put("Id", id);
            activity.put("CityId", id);
            activity.put("CityName", "城" + id);
            backend.server.store.activities.add(activity);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindActiveActivity.class)
                .putExtra("isSearch", true).putExtra("key", "");
        FindActiveActivity find = Robolectric.buildActivity(FindActiveActivity.class, intent).setup().get();
        ListView cities = (ListView) find.findViewById(R.id.app_find_active_city_list);
        // Expects 37 rows: the 30 added cities plus entries from the store's existing data.
        until(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 37);
        // Waits until some rows, but not all, are laid out, so that child 1 exists to click.
        Backend.until(() -> cities.getChildCount() > 1 && cities.getChildCount() < 37);
        cities.performItemClick(cities.getChildAt(1), 1, 1);

        // The last fragment added is taken as the one showing the chosen city's list.
        List<Fragment> fragments = find.getSupportFragmentManager().getFragments();
        View page = fragments.get(fragments.size() - 1).getView();
        ListView list = (ListView) page.findViewById(R.id.app_find_active_list);
        // The first page holds 5 activities. Pulling up at the end of the list loads the next page
        // and brings the total to 7.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        Backend.pullUpAtEnd(list, page.findViewById(R.id.refresh_view));
        until(() -> list.getAdapter().getCount() == 7);
        // Every row from both pages must belong to the clicked city, so the filter holds across
        // pages.
        for (int i = 0; i < 7; i++) {
            assertEquals("北京", ((ActiveList.ActivityInfo) list.getAdapter().getItem(i)).getCityName());
        }
    }

    @Test
    public void detailShowsServerActivityAndFavouriteTogglesCount() throws Exception {
        // Favouriting needs a signed-in user.
        backend.signIn("13800000051", "secret", "小游");
        ActiveDetailActivity detail = detail(1);
        until(() -> "故宫神兽寻宝".equals(text(detail, R.id.app_active_detail_title)));
        assertEquals("王老师", text(detail, R.id.app_active_detail_sponsor_title));
        assertEquals("十年博物馆教育经验，带领孩子们走进历史。", text(detail, R.id.app_active_detail_sponsor_content));
        assertEquals("0", text(detail, R.id.view_bottom_bar_fav_num));

        detail.findViewById(R.id.view_bottom_bar_fav).performClick();
        until(() -> "1".equals(text(detail, R.id.view_bottom_bar_fav_num)));
        // The store keys this favourite as the user's id followed by ":1:1".
        assertTrue(backend.server.store.favorites.contains(backend.server.store.userByPhone("13800000051").id + ":1:1"));
        // A second click removes the favourite, both from the count and from the store.
        detail.findViewById(R.id.view_bottom_bar_fav).performClick();
        until(() -> "0".equals(text(detail, R.id.view_bottom_bar_fav_num)));
        assertTrue(backend.server.store.favorites.isEmpty());
    }

    @Test
    public void sharingAnActivityReportsItsCount() throws Exception {
        ActiveDetailActivity detail = detail(2);
        until(() -> "长城徒步".equals(text(detail, R.id.app_active_detail_title)));
        detail.findViewById(R.id.view_bottom_bar_share).performClick();
        // The share dialog is the latest dialog shown, and choosing its QQ option must record one
        // share.
        ShadowDialog.getLatestDialog().findViewById(R.id.app_share_qq).performClick();
        // Waits until the store reports one share for the arguments 1 and 2; 2 is the activity
        // shown.
        until(() -> backend.server.store.shareCount(1, 2) == 1);
    }

    @Test
    public void signUpWithServerCodeAddsMemberAndWrongPhoneIsRefusedFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class).putExtra("activeId", 3);
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        ((TextView) signUp.findViewById(R.id.app_sign_up_phone)).setText("12345");
        // A 5-digit phone number is refused on the device with a toast, so no code is ever
        // requested or stored for it.
        signUp.findViewById(R.id.app_sign_up_gain_code).performClick();
        assertEquals("手机号格式不正确", lastToast());
        assertNull(backend.server.store.code("12345", 3));

        ((TextView) signUp.findViewById(R.id.app_sign_up_phone)).setText("13800000052");
        signUp.findViewById(R.id.app_sign_up_gain_code).performClick();
        // A valid number makes the server store a code for activity 3; smsCode reads it back so
        // the test can type it in.
        until(() -> backend.server.store.code("13800000052", 3) != null);
        ((TextView) signUp.findViewById(R.id.app_sign_up_name)).setText("小明");
        ((TextView) signUp.findViewById(R.id.app_sign_up_code)).setText(backend.smsCode("13800000052", 3));
        signUp.findViewById(R.id.app_sign_up_do).performClick();
        // The screen finishes itself once the sign-up succeeds.
        until(signUp::isFinishing);
        assertEquals("报名成功！", lastToast());
        // members.get(3) holds the sign-ups for activity 3, and the new member is the first one.
        assertEquals("小明", backend.server.store.members.get(3).get(0).get("Name"));
    }
}
