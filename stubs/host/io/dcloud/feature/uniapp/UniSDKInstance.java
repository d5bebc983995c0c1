// Plain stand-in for the uni-app host class UniSDKInstance that the plug-in calls; not the real host.
package io.dcloud.feature.uniapp;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

public class UniSDKInstance extends WXSDKInstance {

    public UniSDKInstance(Context context) {
        super(context);
    }
}
