package com.tencent.cloud.tuikit.engine.extension;

/**
 * The live connection extension. The plug-in calls none of its members.
 */
public interface TUILiveConnectionManager {
}
