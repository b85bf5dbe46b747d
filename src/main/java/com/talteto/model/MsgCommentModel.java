/*
 * A list of comment messages. Each names the sending user by avatar, name and jump URL and the
 * entity by image and jump URL, with comment text, type and display time. Every field is a string.
 */
package com.talteto.model;

import java.util.ArrayList;

public class MsgCommentModel extends BaseModel {

    public ArrayList<MsgCommItem> data;

    public static class MsgCommItem {
        public String add_time;
        public String comment_content;
        public String comment_type;
        public String display_time;
        public String entity_img;
        public String entity_jump_url;
        public String from_jump_url;
        public String from_user_avatar;
        public String from_user_name;
        public String id;
        public String message_type;
        public String source_entity_id;
        public String sub_title;
        public String title;
        public String type_content;

    }
}
