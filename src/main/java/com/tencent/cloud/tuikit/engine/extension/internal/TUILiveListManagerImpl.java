package com.tencent.cloud.tuikit.engine.extension.internal;

/**
 * Live list extension over the native handle TUIRoomEngineJni hands out. The plug-in calls none
 * of its members.
 */
public class TUILiveListManagerImpl {
    /**
     * Only held; unlike the other live managers this class has no destroy.
     */
    private final long mNativeHandle;

    public TUILiveListManagerImpl(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }
}
