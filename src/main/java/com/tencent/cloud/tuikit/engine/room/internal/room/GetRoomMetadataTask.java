package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.List;

/**
 * Deferred metadata read. The key list is stored by reference, so changes made to it before run
 * are visible to the call.
 */
final class GetRoomMetadataTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    private final List<String> keys;
    private final TUIRoomDefine.GetRoomMetadataCallback callback;

    private GetRoomMetadataTask(TUIRoomEngineImpl engine, List<String> keys, TUIRoomDefine.GetRoomMetadataCallback callback) {
        this.engine = engine;
        this.keys = keys;
        this.callback = callback;
    }

    public static Runnable create(TUIRoomEngineImpl engine, List<String> keys, TUIRoomDefine.GetRoomMetadataCallback callback) {
        return new GetRoomMetadataTask(engine, keys, callback);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runGetRoomMetadata(engine, keys, callback);
    }
}
