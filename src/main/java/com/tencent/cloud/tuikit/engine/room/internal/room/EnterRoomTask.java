/*
 * Packages a room entry request into a Runnable: the room id, room type, options and the callback
 * for the resulting room info. When the task is executed, it forwards these and the engine
 * unchanged to TUIRoomEngineImpl.runEnterRoom. Nothing is checked or transformed here, so null or
 * invalid arguments reach runEnterRoom as given.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

final class EnterRoomTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    private final String roomId;
    private final TUIRoomDefine.RoomType roomType;
    private final TUIRoomDefine.EnterRoomOptions options;
    private final TUIRoomDefine.GetRoomInfoCallback callback;

    private EnterRoomTask(TUIRoomEngineImpl engine, String roomId,
                          TUIRoomDefine.RoomType roomType, TUIRoomDefine.EnterRoomOptions options,
                          TUIRoomDefine.GetRoomInfoCallback callback) {
        this.engine = engine;
        this.roomId = roomId;
        this.roomType = roomType;
        this.options = options;
        this.callback = callback;
    }

    /**
     * The factory hides the private constructor, so callers get a plain Runnable and cannot read
     * the captured fields back.
     */
    public static Runnable create(TUIRoomEngineImpl engine, String roomId,
                                  TUIRoomDefine.RoomType roomType, TUIRoomDefine.EnterRoomOptions options,
                                  TUIRoomDefine.GetRoomInfoCallback callback) {
        return new EnterRoomTask(engine, roomId, roomType, options, callback);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runEnterRoom(engine, roomId, roomType, options, callback);
    }
}
