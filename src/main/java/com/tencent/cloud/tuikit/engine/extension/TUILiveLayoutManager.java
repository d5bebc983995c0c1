package com.tencent.cloud.tuikit.engine.extension;

/**
 * The live layout extension. The plug-in calls none of its members.
 */
public interface TUILiveLayoutManager {
}
