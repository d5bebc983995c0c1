// Plain stand-in for the media SDK class LiteavLog; not the real SDK.
package com.tencent.liteav.base.util;

import android.util.Log;

public class LiteavLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
