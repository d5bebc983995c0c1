package com.tencent.cloud.tuikit.engine.room.internal.room;

/**
 * Deferred toggle of the gravity sensor; the boolean is fixed at construction.
 */
final class EnableGravitySensorTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    private final boolean flag;

    private EnableGravitySensorTask(TUIRoomEngineImpl engine, boolean flag) {
        this.engine = engine;
        this.flag = flag;
    }

    public static Runnable create(TUIRoomEngineImpl engine, boolean flag) {
        return new EnableGravitySensorTask(engine, flag);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runEnableGravitySensor(engine, flag);
    }
}
