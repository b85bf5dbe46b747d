// Stand-in for the Taobao TOP Android SDK: an OAuth access token and the values that came with it.
package com.taobao.top.android.auth;

import java.util.Date;
import java.util.Map;

public class AccessToken {

    private String value;
    private Date startDate;
    private Map<String, String> additionalInformation;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Map<String, String> getAdditionalInformation() {
        return additionalInformation;
    }

    public void setAdditionalInformation(Map<String, String> additionalInformation) {
        this.additionalInformation = additionalInformation;
    }
}
