/*
 * Holds a key-value map and a callback and, when run, forwards them to runSetRoomMetadataByAdmin,
 * the admin-level metadata write on TUIRoomEngineImpl.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.HashMap;

final class SetRoomMetadataTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    /**
     * The map reference is kept, not copied, so entries added or removed before run is invoked are
     * what the write sees.
     */
    private final HashMap<String, String> metadata;
    private final TUIRoomDefine.ActionCallback callback;

    private SetRoomMetadataTask(TUIRoomEngineImpl engine, HashMap<String, String> metadata, TUIRoomDefine.ActionCallback callback) {
        this.engine = engine;
        this.metadata = metadata;
        this.callback = callback;
    }

    public static Runnable create(TUIRoomEngineImpl engine, HashMap<String, String> metadata, TUIRoomDefine.ActionCallback callback) {
        return new SetRoomMetadataTask(engine, metadata, callback);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runSetRoomMetadataByAdmin(engine, metadata, callback);
    }
}
