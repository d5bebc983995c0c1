package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.extension.TUILiveLayoutManager;

/**
 * Live layout extension over the native handle TUIRoomEngineJni hands out. TUIRoomEngineJni
 * destroys it before the native pipeline goes.
 */
public class TUILiveLayoutManagerImpl implements TUILiveLayoutManager {
    private final long mNativeHandle;

    public TUILiveLayoutManagerImpl(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    /**
     * Releases the native side only; the handle field keeps its value afterwards, so call this
     * once.
     */
    public void destroy() {
        nativeDestroy(mNativeHandle);
    }

    private static native void nativeDestroy(long nativeHandle);
}
