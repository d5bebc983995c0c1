package com.tencent.cloud.tuikit.engine.room.internal.room;

/**
 * Runnable that captures an engine and a boolean so the work in
 * TUIRoomEngineImpl.createRoomEngineJni can run later, on whatever thread executes it.
 */
final class NewRoomTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    private final boolean isInitTrtc;

    private NewRoomTask(TUIRoomEngineImpl engine, boolean isInitTrtc) {
        this.engine = engine;
        this.isInitTrtc = isInitTrtc;
    }

    public static Runnable create(TUIRoomEngineImpl engine, boolean isInitTrtc) {
        return new NewRoomTask(engine, isInitTrtc);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.createRoomEngineJni(engine, isInitTrtc);
    }
}
