package com.tencent.cloud.tuikit.engine.extension;

/**
 * The live battle extension. The plug-in calls none of its members.
 */
public interface TUILiveBattleManager {
}
