/*
 * Four integer counts inside data: comment_count, prasie_count, wantbuy_count and system_count.
 */
package com.talteto.model;

/**
 * 描述：获取用户未读消息总数
 */
public class MsgCountModel extends BaseModel {
    public MsgCount data;

    public static class MsgCount {
        public int comment_count;
        public int prasie_count;
        public int wantbuy_count;
        public int system_count;
    }


}
