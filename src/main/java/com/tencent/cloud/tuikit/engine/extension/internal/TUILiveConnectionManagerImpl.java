package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager;

/**
 * Live connection extension over the native handle TUIRoomEngineJni hands out. TUIRoomEngineJni
 * destroys it before the native pipeline goes.
 */
public class TUILiveConnectionManagerImpl implements TUILiveConnectionManager {
    private final long mNativeHandle;

    public TUILiveConnectionManagerImpl(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    /**
     * Releases the native side only; the handle field stays set afterwards, so call this once and
     * no more.
     */
    public void destroy() {
        nativeDestroy(mNativeHandle);
    }

    private static native void nativeDestroy(long nativeHandle);
}
