package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager;

/**
 * Device extension over the native handle TUIRoomEngineJni hands out. Every call goes straight to
 * its native method and acts at once.
 */
public class TUIRoomDeviceManagerImpl implements TUIRoomDeviceManager {
    /**
     * No method here takes a callback. Each returns as soon as its native method does, and getters
     * read the native state afresh on every call, with nothing cached in Java.
     */
    private final long mNativeHandle;

    public TUIRoomDeviceManagerImpl(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public boolean isFrontCamera() {
        return nativeIsFrontCamera(mNativeHandle);
    }

    @Override
    public void switchCamera(boolean frontCamera) {
        nativeSwitchCamera(mNativeHandle, frontCamera);
    }

    @Override
    public boolean isAutoFocusEnabled() {
        return nativeIsAutoFocusEnabled(mNativeHandle);
    }

    @Override
    public void enableCameraAutoFocus(boolean enabled) {
        nativeEnableCameraAutoFocus(mNativeHandle, enabled);
    }

    @Override
    public void enableCameraTorch(boolean enabled) {
        nativeEnableCameraTorch(mNativeHandle, enabled);
    }

    /**
     * route must be non-null, because its value is read before the native call.
     */
    @Override
    public void setAudioRoute(AudioRoute route) {
        // Only the int from getValue crosses to native code, so renumbering AudioRoute changes
        // what native code receives.
        nativeSetAudioRoute(mNativeHandle, route.getValue());
    }

    private static native boolean nativeIsFrontCamera(long nativeHandle);

    private static native void nativeSwitchCamera(long nativeHandle, boolean frontCamera);

    private static native boolean nativeIsAutoFocusEnabled(long nativeHandle);

    private static native void nativeEnableCameraAutoFocus(long nativeHandle, boolean enabled);

    private static native void nativeEnableCameraTorch(long nativeHandle, boolean enabled);

    private static native void nativeSetAudioRoute(long nativeHandle, int route);
}
