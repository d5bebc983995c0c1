package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

/**
 * Deferred camera open. The boolean, quality and callback are passed unchanged to the engine
 * helper.
 */
final class OpenLocalCameraTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    private final boolean flag;
    private final TUIRoomDefine.VideoQuality quality;
    private final TUIRoomDefine.ActionCallback callback;

    private OpenLocalCameraTask(TUIRoomEngineImpl engine, boolean flag,
                                TUIRoomDefine.VideoQuality quality, TUIRoomDefine.ActionCallback callback) {
        this.engine = engine;
        this.flag = flag;
        this.quality = quality;
        this.callback = callback;
    }

    public static Runnable create(TUIRoomEngineImpl engine, boolean flag,
                                  TUIRoomDefine.VideoQuality quality, TUIRoomDefine.ActionCallback callback) {
        return new OpenLocalCameraTask(engine, flag, quality, callback);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runOpenLocalCamera(engine, flag, quality, callback);
    }
}
