/*
 * Shows the replies of one feedback conversation in a plain text list and appends the user's new
 * replies. The conversation is looked up through FeedbackAgent, and the list adapter is built over
 * its reply list. Sending trims the text, rejects an empty entry, adds the reply to the
 * conversation and to the adapter, clears the box and thanks the user.
 */
package com.rallarix.app.features.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.rallarix.app.R;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

/**
 * The user's feedback: what was sent in the conversation given as "conversation_id", and a box to
 * send more.
 */
public class FeedbackActivity extends BaseTitleActivity implements View.OnClickListener {
    private Conversation conversation;
    private ArrayAdapter<String> adapter;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getTitleBar().setTitle("意见反馈");
        conversation = new FeedbackAgent(this).getConversationById(getIntent().getStringExtra("conversation_id"));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, conversation.getReplyList());
        ((ListView) findViewById(R.id.app_feedback_list)).setAdapter(adapter);
        input = findViewById(R.id.app_feedback_input);
        findViewById(R.id.app_feedback_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = input.getText().toString().trim();
        if (StringUtils.isEmptyOrNull(content)) {
            ToastHelper.showToast("请输入反馈内容");
            return;
        }
        conversation.addUserReply(content);
        // Also added to the adapter so that the new line appears at once, without reloading the
        // conversation.
        adapter.add(content);
        // Cleared so that a second tap does not send the same text again.
        input.setText("");
        ToastHelper.showToast("感谢您的反馈！");
    }
}
