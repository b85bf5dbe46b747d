// Stand-in for the Alibaba Baichuan SDK: the Taobao user of a session.
package com.alibaba.sdk.android.session.model;

public class User {

    public String id;
}
