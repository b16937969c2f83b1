/*
 * Chat screen with one user, whose id arrives as the "userId" intent extra. loadData pages through
 * the history with getMessagesByUser: a pull from the top asks for the next page, which is placed
 * before the messages already shown. Sending adds a local entry for the current user to the same
 * list at once and then posts the text with postMessage. A failed post only shows a toast and
 * leaves the local entry in the list. updateAdapter is shared by both paths and creates the
 * adapter on whichever of them first has data.
 */
package com.rallarix.app.features.message;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.adapter.ChatMessageAdapter;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.MessageList;
import com.rallarix.sdk.api.request.MessageApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import java.util.ArrayList;

public class SendMessageActivity extends BaseTitleActivity {
    private ListView messageList;
    private ChatMessageAdapter adapter;
    private ArrayList<MessageList.MessageInfo> messages = new ArrayList<>();
    private boolean firstLoad = true;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Read from the intent; -1 when the extra is missing.
     */
    private int userId;
    /**
     * History page index, starting at 0 and increased after each successful load.
     */
    private int page;
    private EditText inputField;
    private TextView sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        getTitleBar().setTitle("私信");
        userId = getIntent().getIntExtra("userId", -1);
        messageList = findViewById(R.id.app_message_content);
        inputField = findViewById(R.id.app_message_input);
        sendButton = findViewById(R.id.app_message_send);
        refreshLayout = findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A pull from the top fetches older history, unlike the list fragments, which load
                // more from the bottom.
                if (direction == SwipeRefreshLayoutDirection.TOP) {
                    loadData();
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = inputField.getText().toString();
                // A blank message is neither shown nor sent.
                if (StringUtils.isEmptyOrNull(msg.trim())) {
                    return;
                }
                // The field is cleared before the request is made, so the text survives only in
                // the local entry and the request.
                inputField.setText("");
                // Local echo, flagged as sent by the current user and shown before the server
                // answers.
                MessageList.MessageInfo temp = new MessageList.MessageInfo();
                temp.setUserInfo(UserSession.getCurrentUserInfo());
                temp.setContent(msg);
                temp.setIsMeSend(true);
                messages.add(temp);
                updateAdapter();
                // messages.size() is one past the last index, which scrolls to the end so the new
                // entry is visible.
                messageList.smoothScrollToPosition(messages.size());
                // The untrimmed text is sent; trimming was used only for the blank check.
                sendMessage(msg);
            }
        });
        loadData();
    }

    private void sendMessage(String msg) {
        MessageApi.postMessage(userId, msg, new ApiCallback<MessageList>() {

            // The body of a successful response is not used; only failures produce a toast, and
            // the local entry is never removed.
            @Override
            public void onResult(MessageList result) {
                if (result != null) {
                    if (!result.available()) {
                        if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                            ToastHelper.showToast(result.getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
            }
        });
    }

    private void updateAdapter() {
        // If a message is sent before the first history page arrives, this branch creates the
        // adapter from the send, and later history loads only notify it.
        if (firstLoad) {
            adapter = new ChatMessageAdapter(this, messages);
            messageList.setAdapter(adapter);
            firstLoad = false;
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        if(firstLoad){
            // The screen is locked until the first page succeeds and unlocked in the callback on
            // any response.
            lock();
        }
        // Cache mode is turned on just before getMessagesByUser is issued and turned off at the
        // end of this method, which runs as soon as the call is issued, not when the response
        // arrives.
        ApiRequest.enableCacheMode();
        MessageApi.getMessagesByUser(userId, page, new ApiCallback<MessageList>() {
            @Override
            public void onResult(MessageList result) {
                unlock();
                if (result != null) {
                    if (result.available()) {
                        // Older messages are put in front of the ones already shown.
                        messages.addAll(0, result.getMessageInfoApiModelList().getList());
                        page ++;
                        updateAdapter();
                    } else {
                        if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                            ToastHelper.showToast(result.getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
                // The refresh indicator is cleared one second after every response, including
                // failures.
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        ApiRequest.disableCacheMode();
    }
}
