/*
 * Opens the comment screen for a fixed subject as a signed-in user, checks the server's toast for
 * an empty comment and for a successful post, then opens a second screen for the same subject and
 * expects the posted comment with the user's nickname.
 */
package com.rallarix.app.main.recommend.comment;

import static com.rallarix.testing.Backend.lastToast;
import static com.rallarix.testing.Backend.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rallarix.app.R;
import com.rallarix.sdk.api.model.CommentList;
import com.rallarix.testing.Backend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reading and posting comments on a subject.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() throws Exception {
        backend.signIn("13800000041", "secret", "评论者");
    }

    /**
     * The same infoId and infoType each time, so the second screen reads the comment the first one
     * posted.
     */
    private static CommentActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("infoId", 2).putExtra("infoType", 2);
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    @Test
    public void postedCommentIsListedOnReopeningAndEmptyOneGetsServerMessage() throws Exception {
        CommentActivity comments = open();
        EditText input = (EditText) comments.findViewById(R.id.app_recommend_comment_input);
        // Sending with the input empty must still produce the server's message as a toast.
        comments.findViewById(R.id.app_recommend_comment_send).performClick();
        until(() -> "评论内容不能为空".equals(lastToast()));

        input.setText("园林真美");
        comments.findViewById(R.id.app_recommend_comment_send).performClick();
        until(() -> "评论成功！".equals(lastToast()));

        // A new activity is built rather than reusing the first, so the list is what the server
        // returns, not what the first screen added locally.
        ListView list = (ListView) open().findViewById(R.id.app_recommend_comment_content);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        CommentList.Comment comment = (CommentList.Comment) list.getAdapter().getItem(0);
        assertEquals("园林真美", comment.getContent());
        assertEquals("评论者", comment.getNickName());
    }
}
