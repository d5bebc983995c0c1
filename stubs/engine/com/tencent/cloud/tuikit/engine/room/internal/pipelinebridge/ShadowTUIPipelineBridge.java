package com.tencent.cloud.tuikit.engine.room.internal.pipelinebridge;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's native library and cloud service: creates and forgets the native
 * bridges that TUIPipelineBridge holds. A handle is a non-zero number, new for each bridge.
 */
@Implements(TUIPipelineBridge.class)
public class ShadowTUIPipelineBridge {
    private static final Set<Long> bridges = new HashSet<>();
    private static long lastHandle;

    /**
     * Both arguments are ignored; nothing native is created.
     */
    @Implementation
    protected static long nativeCreate(int pipelineType, boolean isInitTrtc) {
        long handle = ++lastHandle;
        bridges.add(handle);
        return handle;
    }

    @Implementation
    protected static void nativeDestroy(long nativePipelineBridge) {
        bridges.remove(nativePipelineBridge);
    }
}
