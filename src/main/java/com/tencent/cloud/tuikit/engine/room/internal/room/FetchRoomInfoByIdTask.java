/*
 * Holds a room id, a room type and an info callback until run, then hands them with the engine to
 * TUIRoomEngineImpl.runFetchRoomInfo. Unlike FetchRoomInfoTask, which passes only the engine and
 * callback, it names the room to query.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

/**
 * Deferred fetch for a given room id and type. It calls the runFetchRoomInfo overload that takes
 * them, not the one FetchRoomInfoTask calls.
 */
final class FetchRoomInfoByIdTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    private final String roomId;
    private final TUIRoomDefine.RoomType roomType;
    private final TUIRoomDefine.GetRoomInfoCallback callback;

    private FetchRoomInfoByIdTask(TUIRoomEngineImpl engine, String roomId, TUIRoomDefine.RoomType roomType,
                                  TUIRoomDefine.GetRoomInfoCallback callback) {
        this.engine = engine;
        this.roomId = roomId;
        this.roomType = roomType;
        this.callback = callback;
    }

    /**
     * The arguments are stored as given, so a null roomId or roomType is only noticed, if at all,
     * when runFetchRoomInfo executes.
     */
    public static Runnable create(TUIRoomEngineImpl engine, String roomId,
                                  TUIRoomDefine.RoomType roomType,
                                  TUIRoomDefine.GetRoomInfoCallback callback) {
        return new FetchRoomInfoByIdTask(engine, roomId, roomType, callback);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runFetchRoomInfo(engine, roomId, roomType, callback);
    }
}
