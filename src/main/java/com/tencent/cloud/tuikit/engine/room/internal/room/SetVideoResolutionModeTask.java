/*
 * Carries a stream type and a resolution mode to TUIRoomEngineImpl.runSetVideoResolutionMode when
 * executed. This lets the resolution mode be set per stream at a later point, on the executing
 * thread.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

final class SetVideoResolutionModeTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    private final TUIRoomDefine.VideoStreamType streamType;
    private final TUIRoomDefine.ResolutionMode mode;

    /**
     * No callback is taken, so the caller learns nothing from this task about whether the mode was
     * applied.
     */
    private SetVideoResolutionModeTask(TUIRoomEngineImpl engine, TUIRoomDefine.VideoStreamType streamType, TUIRoomDefine.ResolutionMode mode) {
        this.engine = engine;
        this.streamType = streamType;
        this.mode = mode;
    }

    public static Runnable create(TUIRoomEngineImpl engine, TUIRoomDefine.VideoStreamType streamType, TUIRoomDefine.ResolutionMode mode) {
        return new SetVideoResolutionModeTask(engine, streamType, mode);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runSetVideoResolutionMode(engine, streamType, mode);
    }
}
