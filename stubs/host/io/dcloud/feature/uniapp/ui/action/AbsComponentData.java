// Plain stand-in for the uni-app host class AbsComponentData that the plug-in's components take; not the real host.
package io.dcloud.feature.uniapp.ui.action;

import java.util.Map;

public class AbsComponentData {

    private final Map<String, Object> mAttrs;

    public AbsComponentData(Map<String, Object> attrs) {
        mAttrs = attrs;
    }

    public Map<String, Object> getAttrs() {
        return mAttrs;
    }
}
