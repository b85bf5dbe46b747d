// Stand-in for the Umeng feedback SDK: the user's contact details and feedback messages, kept on the device.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackAgent {

    private static final String PREFS = "umeng_feedback";
    private static final String KEY_CONTACT = "user_info_contact";

    private final SharedPreferences prefs;

    public FeedbackAgent(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored user info, or null when none was set. */
    public UserInfo getUserInfo() {
        String stored = prefs.getString(KEY_CONTACT, null);
        if (stored == null) {
            return null;
        }
        Map<String, String> contact = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(stored);
            for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                String key = keys.next();
                contact.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        UserInfo info = new UserInfo();
        info.setContact(contact);
        return info;
    }

    public void setUserInfo(UserInfo info) {
        Map<String, String> contact = info.getContact();
        String stored = new JSONObject(contact == null ? new HashMap<String, String>() : contact)
                .toString();
        prefs.edit().putString(KEY_CONTACT, stored).commit();
    }

    public Conversation getDefaultConversation() {
        return new Conversation(prefs);
    }
}
