/*
 * Stand-in for the Umeng feedback SDK's conversation (see FeedbackAgent): the replies sent in it,
 * oldest first.
 */
package com.umeng.fb.model;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final SharedPreferences prefs;
    private final String id;

    public Conversation(SharedPreferences prefs, String id) {
        this.prefs = prefs;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void addUserReply(String content) {
        JSONArray replies = read();
        replies.put(content);
        prefs.edit().putString("replies_" + id, replies.toString()).commit();
    }

    /**
     * Gives plain strings, where the SDK gives reply objects; all of them are the user's own.
     */
    public List<String> getReplyList() {
        JSONArray replies = read();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < replies.length(); i++) {
            list.add(replies.optString(i));
        }
        return list;
    }

    private JSONArray read() {
        try {
            return new JSONArray(prefs.getString("replies_" + id, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
