// Plain stand-in for the weex host class WXSDKInstance that the plug-in calls; not the real host.
package com.taobao.weex;

import android.content.Context;

import java.util.Map;

public class WXSDKInstance {

    private final Context mContext;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public void destroy() {
        mDestroyed = true;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        // The real host delivers the event to the page. This stand-in does nothing; a caller that
        // wants to see events subclasses it and overrides this method.
    }
}
