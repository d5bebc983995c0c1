/*
 * Packages a new room name with its completion callback and, on run, sends both to
 * runUpdateRoomNameByAdmin, the admin path for renaming.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

final class UpdateRoomNameTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    /**
     * Forwarded untouched; empty or null names are not rejected here.
     */
    private final String name;
    private final TUIRoomDefine.ActionCallback callback;

    private UpdateRoomNameTask(TUIRoomEngineImpl engine, String name, TUIRoomDefine.ActionCallback callback) {
        this.engine = engine;
        this.name = name;
        this.callback = callback;
    }

    public static Runnable create(TUIRoomEngineImpl engine, String name, TUIRoomDefine.ActionCallback callback) {
        return new UpdateRoomNameTask(engine, name, callback);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runUpdateRoomNameByAdmin(engine, name, callback);
    }
}
