/*
 * Captures a new room password and a completion callback, passing both to
 * runUpdateRoomPasswordByAdmin when run.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

final class UpdateRoomPasswordTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    /**
     * Forwarded as given; an empty or null value is not checked here, and its meaning is decided
     * by runUpdateRoomPasswordByAdmin.
     */
    private final String password;
    private final TUIRoomDefine.ActionCallback callback;

    private UpdateRoomPasswordTask(TUIRoomEngineImpl engine, String password, TUIRoomDefine.ActionCallback callback) {
        this.engine = engine;
        this.password = password;
        this.callback = callback;
    }

    public static Runnable create(TUIRoomEngineImpl engine, String password, TUIRoomDefine.ActionCallback callback) {
        return new UpdateRoomPasswordTask(engine, password, callback);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runUpdateRoomPasswordByAdmin(engine, password, callback);
    }
}
