// Plain stand-in for the uni-app host class UniModule that the plug-in extends; not the real host.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {

    /** Set by the host after it creates the module. */
    public UniSDKInstance mWXSDKInstance;
}
