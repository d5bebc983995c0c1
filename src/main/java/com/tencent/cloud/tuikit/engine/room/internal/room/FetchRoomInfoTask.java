/*
 * Defers a room-info request that carries only the engine and callback, forwarding them to the
 * two-argument runFetchRoomInfo when run. No room id or type is supplied here, in contrast to
 * FetchRoomInfoByIdTask.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

final class FetchRoomInfoTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    private final TUIRoomDefine.GetRoomInfoCallback callback;

    private FetchRoomInfoTask(TUIRoomEngineImpl engine, TUIRoomDefine.GetRoomInfoCallback callback) {
        this.engine = engine;
        this.callback = callback;
    }

    public static Runnable create(TUIRoomEngineImpl engine, TUIRoomDefine.GetRoomInfoCallback callback) {
        return new FetchRoomInfoTask(engine, callback);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runFetchRoomInfo(engine, callback);
    }
}
