/*
 * Stand-in for the Umeng feedback SDK, which no registry serves: the user's feedback is kept on
 * the device in conversations, and listed from there.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;

import java.util.UUID;

/**
 * There is no sync; the default conversation id is a random UUID, made once and then kept.
 */
public class FeedbackAgent {
    private final SharedPreferences prefs;

    public FeedbackAgent(Context context) {
        prefs = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
    }

    public Conversation getDefaultConversation() {
        String id = prefs.getString("default_conversation", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("default_conversation", id).commit();
        }
        return getConversationById(id);
    }

    public Conversation getConversationById(String id) {
        return new Conversation(prefs, id);
    }
}
