/*
 * Defers leaving the room by holding the engine, the syncWaiting flag and a completion callback
 * until run passes them, in that order, to TUIRoomEngineImpl.runExitRoom.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

final class ExitRoomTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    /**
     * Passed through untouched; its meaning is applied by runExitRoom, not by this task.
     */
    private final boolean syncWaiting;
    private final TUIRoomDefine.ActionCallback callback;

    private ExitRoomTask(TUIRoomEngineImpl engine, boolean syncWaiting, TUIRoomDefine.ActionCallback callback) {
        this.engine = engine;
        this.syncWaiting = syncWaiting;
        this.callback = callback;
    }

    public static Runnable create(TUIRoomEngineImpl engine, boolean syncWaiting, TUIRoomDefine.ActionCallback callback) {
        return new ExitRoomTask(engine, syncWaiting, callback);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runExitRoom(engine, syncWaiting, callback);
    }
}
