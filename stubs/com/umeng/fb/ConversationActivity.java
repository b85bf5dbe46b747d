// Stand-in for the Umeng feedback SDK: the feedback screen (messages, input, send, contact), kept on the device.
package com.umeng.fb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Like the Umeng SDK, shows the app's layout umeng_fb_activity_conversation and finds its views
 * by name: the reply list, input and send button, and the contact entry.
 */
public class ConversationActivity extends Activity {

    private FeedbackAgent agent;
    private Conversation conversation;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(res("umeng_fb_activity_conversation", "layout"));
        agent = new FeedbackAgent(this);
        conversation = agent.getDefaultConversation();

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(res("umeng_fb_reply_list", "id"))).setAdapter(adapter);
        showReplies();

        final EditText input = (EditText) findViewById(res("umeng_fb_reply_content", "id"));
        findViewById(res("umeng_fb_send", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    // Sending only stores the message on the device and redraws the list. The
                    // Umeng screen also syncs the conversation with the server, which can bring
                    // developer replies into the list.
                    conversation.addUserReply(text);
                    input.setText("");
                    showReplies();
                }
            }
        });

        final TextView info = (TextView) findViewById(res("tv_con_info", "id"));
        findViewById(res("umeng_fb_conversation_contact_entry", "id")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editContact(info);
                    }
                });
    }

    private void showReplies() {
        adapter.clear();
        for (Conversation.Reply reply : conversation.getReplyList()) {
            adapter.add(DateFormat.format("yyyy-MM-dd kk:mm", reply.createdAt) + "\n"
                    + reply.content);
        }
    }

    /** Edits the contact kept with the user info under the key "plain". */
    private void editContact(final TextView info) {
        UserInfo stored = agent.getUserInfo();
        final Map<String, String> contact = stored == null ? new HashMap<String, String>()
                : stored.getContact();
        final EditText edit = new EditText(this);
        edit.setText(contact.get("plain"));
        new AlertDialog.Builder(this).setTitle("联系方式").setView(edit)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        contact.put("plain", edit.getText().toString().trim());
                        UserInfo userInfo = new UserInfo();
                        userInfo.setContact(contact);
                        agent.setUserInfo(userInfo);
                        info.setText(contact.get("plain"));
                    }
                }).show();
    }

    private int res(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }
}
