// Stand-in for the Taobao TOP Android SDK: method and fields of an API call.
package com.taobao.top.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopParameters {

    private String method;
    private final List<String> fields = new ArrayList<String>();

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void addFields(String... names) {
        fields.addAll(Arrays.asList(names));
    }

    public List<String> getFields() {
        return fields;
    }
}
