package com.tencent.cloud.tuikit.engine.room.internal.pipelinebridge;

/**
 * Holds the native bridge that a pipeline is created over. Its handle is 0 once destroyed.
 */
public class TUIPipelineBridge {
    /**
     * 0 means there is no native bridge: it has not been created, or it has been destroyed.
     */
    private long mNativePipelineBridge;

    public TUIPipelineBridge(TUIPipelineBridgeDefine.PipelineType type, boolean isInitTrtc) {
        mNativePipelineBridge = nativeCreate(type.getValue(), isInitTrtc);
    }

    public long getNativePipelineBridge() {
        return mNativePipelineBridge;
    }

    /**
     * Destroys the native bridge once; later calls do nothing.
     */
    public void destroy() {
        if (mNativePipelineBridge != 0) {
            nativeDestroy(mNativePipelineBridge);
            // Zeroing the handle makes a second destroy() a no-op, and getNativePipelineBridge()
            // then returns 0.
            mNativePipelineBridge = 0;
        }
    }

    private static native long nativeCreate(int pipelineType, boolean isInitTrtc);

    private static native void nativeDestroy(long nativePipelineBridge);
}
