// Plain stand-in for the uni-app host class UniComponent that the plug-in's view components extend; not the real host.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

public abstract class UniComponent<T extends View> {

    private final UniSDKInstance mInstance;
    private T mHost;

    /**
     * The parent and component data are ignored here, unlike the real host.
     */
    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        mInstance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    /** Host side: creates the host view through the component and keeps it. */
    public T createView() {
        mHost = initComponentHostView(mInstance.getContext());
        return mHost;
    }

    public T getHostView() {
        return mHost;
    }

    public void destroy() {
        mHost = null;
    }
}
