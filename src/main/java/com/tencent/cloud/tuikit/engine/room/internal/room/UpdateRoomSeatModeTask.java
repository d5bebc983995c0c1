/*
 * Defers switching the room's seat mode: the factory stores the mode and a callback, and run hands
 * them to runUpdateRoomSeatModeByAdmin on whatever thread executes it.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

final class UpdateRoomSeatModeTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    private final TUIRoomDefine.SeatMode mode;
    private final TUIRoomDefine.ActionCallback callback;

    private UpdateRoomSeatModeTask(TUIRoomEngineImpl engine, TUIRoomDefine.SeatMode mode, TUIRoomDefine.ActionCallback callback) {
        this.engine = engine;
        this.mode = mode;
        this.callback = callback;
    }

    /**
     * Returns the task typed as Runnable so it can go straight to any executor; constructing it
     * performs no work.
     */
    public static Runnable create(TUIRoomEngineImpl engine, TUIRoomDefine.SeatMode mode, TUIRoomDefine.ActionCallback callback) {
        return new UpdateRoomSeatModeTask(engine, mode, callback);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runUpdateRoomSeatModeByAdmin(engine, mode, callback);
    }
}
