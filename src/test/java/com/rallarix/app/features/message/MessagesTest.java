/*
 * Robolectric tests of chat, the inbox and the feed of followed users, run against the Backend
 * rule. setUp signs in Bob and then Alice, so every test starts as Alice with both ids known, and
 * tests sign in again to switch sides. chat opens a conversation with a user id, and content reads
 * a message's text at a list position.
 */
package com.rallarix.app.features.message;

import static com.rallarix.testing.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.features.tripnotes.TripNotesDetailActivity;
import com.rallarix.sdk.api.model.DynamicList;
import com.rallarix.sdk.api.model.MessageList;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.request.MessageApi;
import com.rallarix.sdk.api.request.TripNoteApi;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.testing.Backend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Chat, inbox and the feed of followed users.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public final Backend backend = new Backend();
    private int alice;
    private int bob;

    @Before
    public void setUp() throws Exception {
        // Bob signs in first so both accounts exist and Alice is the current user when each test
        // begins.
        backend.signIn("13800000092", "secret", "Bob");
        bob = UserSession.getUserId();
        backend.signIn("13800000091", "secret", "Alice");
        alice = UserSession.getUserId();
    }

    private static SendMessageActivity chat(int userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class).putExtra("userId", userId);
        return Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
    }

    private static String content(ListView list, int position) {
        return ((MessageList.MessageInfo) list.getAdapter().getItem(position)).getContent();
    }

    @Test
    public void sentMessageShowsInChatAndInReceiversInbox() throws Exception {
        SendMessageActivity chat = chat(bob);
        ListView messages = (ListView) chat.findViewById(R.id.app_message_content);
        until(() -> messages.getAdapter() != null);
        ((TextView) chat.findViewById(R.id.app_message_input)).setText("你好，Bob");
        chat.findViewById(R.id.app_message_send).performClick();
        // The sent message appears at the end of the list at once, before the store is checked.
        assertEquals("你好，Bob", content(messages, messages.getAdapter().getCount() - 1));
        until(() -> backend.server.store.messages.size() == 1);
        // A newly opened chat loads from the server and must show the one stored message.
        ListView reopened = (ListView) chat(bob).findViewById(R.id.app_message_content);
        until(() -> reopened.getAdapter() != null && reopened.getAdapter().getCount() == 1);
        assertEquals("你好，Bob", content(reopened, 0));

        backend.signIn("13800000092", "secret", "Bob");
        MessageActivity inbox = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The inbox fragment appears only after the tab switch, so the test waits for it and then
        // polls its list.
        inbox.findViewById(R.id.app_message_tab_msg).performClick();
        until(() -> inbox.findViewById(R.id.refresh_view) != null
                && inbox.getSupportFragmentManager().findFragmentById(R.id.app_message_content) != null);
        until(() -> {
            // Looked up again on every poll, since the fragment's list may not exist yet.
            ListView rows = visibleInbox(inbox);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getCount() == 1;
        });
        MessageList.MessageInfo row = (MessageList.MessageInfo) visibleInbox(inbox).getAdapter().getItem(0);
        assertEquals("Alice", row.getUserInfo().getNickName());
        assertEquals("你好，Bob", row.getContent());
    }

    /**
     * Returns the list of the first MessageFragment that has a view, or null if none does.
     */
    private static ListView visibleInbox(MessageActivity inbox) {
        for (android.support.v4.app.Fragment f : inbox.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.app_message_content);
            }
        }
        return null;
    }

    @Test
    public void olderPageOfConversationComesBeforeNewer() throws Exception {
        for (int i = 1; i <= 10; i++) {
            String text = "m" + i;
            // Sends ten messages, m1 to m10, from Alice to Bob.
            Backend.<MessageList>await(cb -> MessageApi.postMessage(bob, text, cb));
        }
        backend.signIn("13800000092", "secret", "Bob");
        SendMessageActivity chat = chat(alice);
        ListView messages = (ListView) chat.findViewById(R.id.app_message_content);
        // Bob's chat first loads the newest 8 of the 10, oldest first, so the top row is m3.
        until(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 8);
        assertEquals("m3", content(messages, 0));

        messages.setSelection(0);
        // From the top of the list, dragging the refresh layout down loads the older page, m1 and
        // m2.
        Backend.drag(chat.findViewById(R.id.refresh_view), 100, 200, 400);
        until(() -> messages.getAdapter().getCount() == 10);
        for (int i = 0; i < 10; i++) {
            // All ten in order shows that the older page was placed before the newer one.
            assertEquals("m" + (i + 1), content(messages, i));
        }
    }

    @Test
    public void noteByFollowedUserAppearsInFeed() throws Exception {
        backend.signIn("13800000092", "secret", "Bob");
        // Bob follows Alice, then Alice posts two notes, so Bob's feed must list both.
        Backend.<State>await(cb -> UserApi.followUser(alice, cb));
        backend.signIn("13800000091", "secret", "Alice");
        Backend.<State>await(cb -> TripNoteApi.postTripNote("三亚看海", "", "", "正文", 0, 1, "", "", "", cb));
        Backend.<State>await(cb -> TripNoteApi.postTripNote("海口骑楼", "", "", "正文", 0, 1, "", "", "", cb));

        backend.signIn("13800000092", "secret", "Bob");
        MessageActivity feed = Robolectric.buildActivity(MessageActivity.class).setup().get();
        until(() -> feed.findViewById(R.id.app_message_attention_content) != null);
        ListView rows = (ListView) feed.findViewById(R.id.app_message_attention_content);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Row 1 is the note posted first, so the feed lists newest first.
        DynamicList.InfoDynamic item = (DynamicList.InfoDynamic) rows.getAdapter().getItem(1);
        assertEquals("发表了游记《三亚看海》", item.getTitle());
        // Row 0's view is passed as convertView for row 1, so a recycled row must still open row
        // 1's note.
        View row = rows.getAdapter().getView(0, null, rows);
        rows.getAdapter().getView(1, null, rows);
        rows.getAdapter().getView(1, row, rows).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TripNotesDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen receives the note's id as the notesId extra.
        assertEquals(item.getId(), opened.getIntExtra("notesId", 0));
    }
}
