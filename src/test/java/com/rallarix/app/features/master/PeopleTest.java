/*
 * Robolectric tests of following, profiles and people lists against the Backend rule's server
 * store. Users switch by signing in again, API calls run through Backend.await, and screens are
 * polled with until. rows counts list entries without headers. people opens FriendsActivity for a
 * type; the tests below use 0 for the following list and 2 for friends.
 */
package com.rallarix.app.features.master;

import static com.rallarix.testing.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.features.user.FriendsActivity;
import com.rallarix.app.features.user.OrdinaryUserActivity;
import com.rallarix.sdk.api.model.FriendList;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.model.TeacherList;
import com.rallarix.sdk.api.model.TripNoteInfo;
import com.rallarix.sdk.api.request.FriendApi;
import com.rallarix.sdk.api.request.TripNoteApi;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.testing.Backend;
import com.rallarix.uikit.widget.observablescrollview.CacheFragmentStatePagerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Masters, profiles, follows and the people lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * Adapter count minus header rows, with an unset adapter counting as 0 so that until can poll
     * before loading ends. A ListView with one header and 3 items reports 4, which gives 3 here.
     */
    private static int rows(AbsListView list) {
        if (list.getAdapter() == null) {
            return 0;
        }
        return list.getAdapter().getCount() - (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
    }

    private static FriendsActivity people(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(FriendsActivity.class, intent).setup().get();
    }

    @Test
    public void followingFromMasterListAddsToMyFollowingAndTheirFansAndSecondTapRemoves() throws Exception {
        backend.signIn("13800000081", "secret", "学生");
        FindMasterActivity find = Robolectric.buildActivity(FindMasterActivity.class).setup().get();
        ListView list = (ListView) find.findViewById(R.id.app_recommend_find_teacher_content);
        // The store holds three masters; the first one's row must show 5 articles.
        until(() -> rows(list) == 3);
        assertEquals("王老师", ((TeacherList.Teacher) list.getAdapter().getItem(0)).getNickName());
        assertEquals("5篇专题文章", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.app_recommend_find_teacher_notes)).getText().toString());

        // The follow button is tapped on a row built fresh by getView, not on a row on screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.app_recommend_find_teacher_att).performClick();
        // Opening the following list afterwards must show the one followed master.
        ListView following = (ListView) people(0).findViewById(R.id.country_lvcountry);
        until(() -> rows(following) == 1);
        // A freshly built row shows the button as selected once the follow is reflected in the
        // adapter's data.
        until(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.app_recommend_find_teacher_att).isSelected());
        assertEquals("王老师", ((FriendList.Friend) following.getAdapter().getItem(0)).getNickName());
        // The fans query for 1 must list the signed-in student first.
        FriendList fans = Backend.await(cb -> FriendApi.getFans(1, 0, 10, cb));
        assertEquals("学生", fans.getFriendApiModelList().getList().get(0).getNickName());

        // A second tap unfollows and leaves the store's follow set empty.
        list.getAdapter().getView(0, null, list).findViewById(R.id.app_recommend_find_teacher_att).performClick();
        until(() -> backend.server.store.follows.isEmpty());
    }

    @Test
    public void masterProfileShowsServerActivitiesAndSubjectsInTabs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterUserActivity.class).putExtra("userId", 1);
        MasterUserActivity master = Robolectric.buildActivity(MasterUserActivity.class, intent).setup().get();
        TextView status = (TextView) master.findViewById(R.id.view_home_header_attention_status);
        // No one is signed in here, so the status reads as not followed. Tapping follow only shows
        // a sign-in toast and leaves the status unchanged.
        until(() -> "未关注".equals(status.getText().toString()));
        master.findViewById(R.id.view_home_header_attention).performClick();
        until(() -> "请先登录".equals(Backend.lastToast()));
        assertEquals("未关注", status.getText().toString());
        ViewPager pager = (ViewPager) master.findViewById(R.id.app_home_pager);
        CacheFragmentStatePagerAdapter pages = (CacheFragmentStatePagerAdapter) pager.getAdapter();
        // Each tab's fragment is looked up through the adapter cache and polled until its view
        // exists.
        pager.setCurrentItem(1);
        until(() -> pages.getItemAt(1) != null && pages.getItemAt(1).getView() != null);
        AbsListView subjects = (AbsListView) pages.getItemAt(1).getView().findViewById(R.id.scroll);
        // The subjects tab adapter holds 2 extra rows beside the 5 items, so count minus 2 must
        // equal 5.
        until(() -> rows(subjects) >= 5 && subjects.getAdapter().getCount() - 2 == 5);

        pager.setCurrentItem(2);
        until(() -> pages.getItemAt(2) != null && pages.getItemAt(2).getView() != null);
        AbsListView activities = (AbsListView) pages.getItemAt(2).getView().findViewById(R.id.scroll);
        until(() -> rows(activities) == 5);
    }

    @Test
    public void ordinaryProfileListsOnlyPublicNotes() throws Exception {
        backend.signIn("13800000082", "secret", "作者");
        // Two notes are posted that differ only in the sixth argument, 1 and 3; only the first
        // must reach another user's view.
        Backend.<State>await(cb -> TripNoteApi.postTripNote("公开游记", "", "", "正文", 0, 1, "", "", "", cb));
        Backend.<State>await(cb -> TripNoteApi.postTripNote("私密游记", "", "", "正文", 0, 3, "", "", "", cb));
        // The author's id is read before the session switches to the visitor.
        int author = UserSession.getUserId();
        backend.signIn("13800000083", "secret", "访客");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdinaryUserActivity.class).putExtra("userId", author);
        OrdinaryUserActivity profile = Robolectric.buildActivity(OrdinaryUserActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) profile.findViewById(R.id.app_home_pager);
        Fragment page = ((CacheFragmentStatePagerAdapter) pager.getAdapter()).getItemAt(0);
        until(() -> page.getView() != null);
        ListView notes = (ListView) page.getView().findViewById(R.id.scroll);
        until(() -> rows(notes) == 1);
        // The first data row sits after the header views, so the header count is its position.
        TripNoteInfo note = (TripNoteInfo) notes.getAdapter().getItem(notes.getHeaderViewsCount());
        assertEquals("公开游记", note.getTripNoteTitle());
    }

    @Test
    public void usersWhoFollowEachOtherAreFriends() throws Exception {
        backend.signIn("13800000084", "secret", "甲");
        int a = UserSession.getUserId();
        backend.signIn("13800000085", "secret", "乙");
        // B follows A. Following one way doesn't make them friends, so A's friend query stays
        // empty.
        Backend.<State>await(cb -> UserApi.followUser(a, cb));
        backend.signIn("13800000084", "secret", "甲");
        FriendList none = Backend.await(cb -> FriendApi.getFriends(0, 0, cb));
        assertTrue(none.getFriendApiModelList().getList().isEmpty());

        int b = backend.server.store.userByPhone("13800000085").id;
        // A follows back, the pair becomes mutual, and A's friends list (type 2) shows B.
        Backend.<State>await(cb -> UserApi.followUser(b, cb));
        ListView friends = (ListView) people(2).findViewById(R.id.country_lvcountry);
        until(() -> rows(friends) == 1);
        assertEquals("乙", ((FriendList.Friend) friends.getAdapter().getItem(0)).getNickName());
        // The store keys a follow as follower:followed, here a then b.
        assertTrue(backend.server.store.follows.contains(a + ":" + b));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdinaryUserActivity.class).putExtra("userId", b);
        OrdinaryUserActivity profile = Robolectric.buildActivity(OrdinaryUserActivity.class, intent).setup().get();
        TextView counter = (TextView) profile.findViewById(R.id.view_home_header_friend);
        // B's profile counts one friend. Tapping the counter starts FriendsActivity, and building
        // it from that intent must list A.
        until(() -> counter.getText().toString().equals("好友1"));
        counter.performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        ListView theirs = (ListView) Robolectric.buildActivity(FriendsActivity.class, opened).setup().get().findViewById(R.id.country_lvcountry);
        until(() -> rows(theirs) == 1);
        assertEquals("甲", ((FriendList.Friend) theirs.getAdapter().getItem(0)).getNickName());
    }
}
