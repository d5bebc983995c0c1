package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's native library: the native methods of TUIRoomDeviceManagerImpl. The
 * camera side is RoomServer's (openLocalCamera sets it too); autofocus, torch and audio route are
 * kept in ConferenceServer. Every call acts at once.
 */
@Implements(TUIRoomDeviceManagerImpl.class)
public class ShadowTUIRoomDeviceManagerImpl {

    @Implementation
    protected static boolean nativeIsFrontCamera(long nativeHandle) {
        return RoomServer.isFrontCamera();
    }

    @Implementation
    protected static void nativeSwitchCamera(long nativeHandle, boolean frontCamera) {
        RoomServer.setFrontCamera(frontCamera);
    }

    @Implementation
    protected static boolean nativeIsAutoFocusEnabled(long nativeHandle) {
        return ConferenceServer.autoFocus;
    }

    @Implementation
    protected static void nativeEnableCameraAutoFocus(long nativeHandle, boolean enabled) {
        ConferenceServer.autoFocus = enabled;
    }

    /**
     * Only the flag is stored here; unlike the real engine, no camera torch is switched on.
     */
    @Implementation
    protected static void nativeEnableCameraTorch(long nativeHandle, boolean enabled) {
        ConferenceServer.torch = enabled;
    }

    @Implementation
    protected static void nativeSetAudioRoute(long nativeHandle, int route) {
        ConferenceServer.audioRoute = route;
    }
}
