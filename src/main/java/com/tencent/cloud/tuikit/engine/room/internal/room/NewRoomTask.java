package com.tencent.cloud.tuikit.engine.room.internal.room;

/**
 * Runnable that captures an engine and a boolean so the work in
 * TUIRoomEngineImpl.createRoomEngineJni can run later, on whatever thread executes it.
 */
final class NewRoomTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    private final boolean flag;

    private NewRoomTask(TUIRoomEngineImpl engine, boolean flag) {
        this.engine = engine;
        this.flag = flag;
    }

    public static Runnable create(TUIRoomEngineImpl engine, boolean flag) {
        return new NewRoomTask(engine, flag);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.createRoomEngineJni(engine, flag);
    }
}
