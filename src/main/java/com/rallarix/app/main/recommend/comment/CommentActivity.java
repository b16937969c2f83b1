/*
 * Shows the comments for one item, chosen by the infoId and infoType extras, and lets a logged-in
 * user post a new one. onCreate wires two callers to loadComments: a pull from the bottom of the
 * refresh layout and the first load. loadComments fetches page number `page`, appends the result
 * to the shared comments list and advances the counter. showComments binds that same list to a
 * CommentAdapter on the first non-empty page and only notifies it after that, so the list must
 * stay the same instance. A successful post clears the input and, while fewer than ten comments
 * are loaded, restarts paging from page zero through reloadComments.
 */
package com.rallarix.app.main.recommend.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.features.user.LoginActivity;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.CommentList;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.request.CommentApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.TitleBar;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import java.util.ArrayList;

public class CommentActivity extends BaseTitleActivity {

    /**
     * Next page index to request. It starts at 0, goes up by one per non-empty page, and is reset
     * to 0 by reloadComments.
     */
    private int page;
    /**
     * Defaults to 0 when the extra is absent, as does infoType below.
     */
    private int infoId;
    private int infoType;
    private CommentAdapter adapter;
    /**
     * True until the first non-empty page is shown. It decides whether loadComments locks the
     * screen and whether showComments creates the adapter or only notifies it.
     */
    private boolean firstLoad = true;
    /**
     * The adapter is built on this very list, so it is cleared and refilled in place, never
     * replaced, to keep the adapter seeing its contents.
     */
    private ArrayList<CommentList.Comment> comments = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private ListView commentList;
    private TextView sendView;
    private EditText commentInput;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        titleBar = getTitleBar();
        titleBar.setTitle("0条评论");

        Intent intent = getIntent();
        infoId = intent.getIntExtra("infoId", 0);
        infoType = intent.getIntExtra("infoType", 0);

        refreshLayout = findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Only a pull from the bottom fetches more comments; any other direction does
                // nothing here.
                if (direction == SwipeRefreshLayoutDirection.BOTTOM) {
                    loadComments();
                }
            }
        });

        commentList = findViewById(R.id.app_recommend_comment_content);
        commentInput = findViewById(R.id.app_recommend_comment_input);
        sendView = findViewById(R.id.app_recommend_comment_send);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a session the user is sent to the login page instead, and the typed text
                // stays in the input.
                if (UserSession.isLoggedIn()) {
                    postComment();
                } else startPage(LoginActivity.class);
            }
        });
        loadComments();
    }

    /**
     * Attaches the adapter once and refreshes it on later calls. The title
     * counts loaded comments, not a server total.
     */
    private void showComments() {
        if (firstLoad) {
            adapter = new CommentAdapter(this, comments);
            commentList.setAdapter(adapter);
            firstLoad = false;
        } else adapter.notifyDataSetChanged();
        titleBar.setTitle(comments.size() + "条评论");
    }

    /**
     * Posts the typed comment.
     */
    private void postComment() {
        // Blocks the UI until the callback answers; onResult calls unlock before checking the
        // result, so every path releases it.
        lock();
        // The input text is sent exactly as typed, even when it is empty.
        CommentApi.postComment(infoId, infoType, commentInput.getText().toString(), new ApiCallback<State>() {
            @Override
            public void onResult(State state) {
                unlock();
                if (state != null) {
                    if (state.available()) {
                        ToastHelper.showToast("评论成功！");
                        commentInput.setText("");
                        // With ten or more comments loaded, the new comment is not fetched and the
                        // list and title keep their old state. With fewer, e.g. 3 loaded, the list
                        // is dropped and page 0 is fetched again.
                        if (comments.size() < 10)
                            reloadComments();
                    } else {
                        if (!StringUtils.isEmptyOrNull(state.getErrorMsg())) {
                            ToastHelper.showToast(state.getErrorMsg());
                        } else ToastHelper.showToast(R.string.app_error_network);
                    }
                } else ToastHelper.showToast(R.string.app_error_network);
            }
        });
    }

    private void reloadComments() {
        // Page and list must be reset before loadComments reads `page`; otherwise the next page,
        // not the first, would be fetched into the emptied list.
        page = 0;
        comments.clear();
        loadComments();
    }

    private void loadComments() {
        // Only the first load locks the screen. Later pulls, and reloads after a post, rely on the
        // refresh spinner because firstLoad is already false.
        if (firstLoad)
            lock();
        CommentApi.getComments(infoId, infoType, page, new ApiCallback<CommentList>() {
            @Override
            public void onResult(CommentList response) {
                // Called on every response, including loads that never locked.
                unlock();
                if (response != null) {
                    if (response.available()) {
                        comments.addAll(response.getCommentApiModelList().getList());
                        // The page counter advances only when this page is non-empty, so an empty
                        // page is requested again on the next pull.
                        if (response.getCommentApiModelList().getList().size() > 0) {
                            page++;
                            // Reached only for a non-empty page, so after an empty page the title
                            // and list stay as they were.
                            showComments();
                        }
                    } else {
                        if (!StringUtils.isEmptyOrNull(response.getErrorMsg())) {
                            ToastHelper.showToast(response.getErrorMsg());
                        } else ToastHelper.showToast(R.string.app_error_network);
                    }
                } else ToastHelper.showToast(R.string.app_error_network);
                // Hides the refresh spinner one second after every response, whether it succeeded
                // or failed.
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

}
