// Stand-in for the Umeng feedback SDK: the feedback messages, kept on the device in SharedPreferences.
package com.umeng.fb.model;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Conversation {

    private static final String KEY = "conversation";

    /** One message the user sent. */
    public static class Reply {
        public final String content;
        public final long createdAt;

        Reply(String content, long createdAt) {
            this.content = content;
            this.createdAt = createdAt;
        }
    }

    private final SharedPreferences prefs;

    public Conversation(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * In this stub the list holds only messages added through addUserReply. The Umeng SDK's list
     * can also hold the developer's replies, which it fetches by syncing with the server.
     */
    public List<Reply> getReplyList() {
        List<Reply> replies = new ArrayList<Reply>();
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                replies.add(new Reply(o.getString("content"), o.getLong("created_at")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return replies;
    }

    public void addUserReply(String content) {
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
            array.put(new JSONObject().put("content", content)
                    .put("created_at", System.currentTimeMillis()));
            prefs.edit().putString(KEY, array.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
