/*
 * Captures the camera-opening choices, which are front or rear lens, target video quality and a
 * result callback. It replays them on TUIRoomEngineImpl.runOpenLocalCamera when an executor runs
 * the task.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

final class OpenLocalCameraTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    /**
     * True selects the front camera; false is passed as is, and its meaning is left to
     * runOpenLocalCamera.
     */
    private final boolean isFront;
    private final TUIRoomDefine.VideoQuality quality;
    private final TUIRoomDefine.ActionCallback callback;

    private OpenLocalCameraTask(TUIRoomEngineImpl engine, boolean isFront,
                                TUIRoomDefine.VideoQuality quality, TUIRoomDefine.ActionCallback callback) {
        this.engine = engine;
        this.isFront = isFront;
        this.quality = quality;
        this.callback = callback;
    }

    public static Runnable create(TUIRoomEngineImpl engine, boolean isFront,
                                  TUIRoomDefine.VideoQuality quality, TUIRoomDefine.ActionCallback callback) {
        return new OpenLocalCameraTask(engine, isFront, quality, callback);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runOpenLocalCamera(engine, isFront, quality, callback);
    }
}
