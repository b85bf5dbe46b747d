// Stand-in for the TAE SDK: look of an SDK web page (its title).
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {

    public String title;
}
