// Stand-in for the Alibaba Baichuan SDK: forwards activity results to SDK screens (the stand-in opens none).
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {

    /** Returns whether the result belonged to an SDK screen; the stand-in starts no screens. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
