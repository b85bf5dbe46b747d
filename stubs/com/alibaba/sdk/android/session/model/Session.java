// Stand-in for the Alibaba Baichuan SDK: a signed-in Taobao session.
package com.alibaba.sdk.android.session.model;

public class Session {

    private final User user = new User();
    private final long loginTime;

    public Session(String userId, long loginTime) {
        user.id = userId;
        this.loginTime = loginTime;
    }

    public boolean isLogin() {
        return user.id != null;
    }

    public User getUser() {
        return user;
    }

    public String getUserId() {
        return user.id;
    }

    public long getLoginTime() {
        return loginTime;
    }
}
