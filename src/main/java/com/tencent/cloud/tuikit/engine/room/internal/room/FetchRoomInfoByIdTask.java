package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

/**
 * Deferred fetch for a given room id and type. It calls the $10 helper, which is a different
 * target from the no-argument FetchRoomInfoTask.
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

    public static Runnable lambdaFactory$(TUIRoomEngineImpl engine, String roomId,
                                          TUIRoomDefine.RoomType roomType,
                                          TUIRoomDefine.GetRoomInfoCallback callback) {
        return new FetchRoomInfoByIdTask(engine, roomId, roomType, callback);
    }

    @Override
    public void run() {
        // Arguments go through in declaration order: room id, then room type, then callback.
        TUIRoomEngineImpl._lambda$fetchRoomInfo$10(engine, roomId, roomType, callback);
    }
}
