// Plain stand-in for the uni-app host interface UniJSCallback that the plug-in calls; not the real host.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
