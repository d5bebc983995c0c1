/*
 * Captures an engine and an on/off flag so the gravity-sensor setting is applied later, through
 * the static runEnableGravitySensor entry on TUIRoomEngineImpl, on whatever thread runs the task.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

final class EnableGravitySensorTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    private final boolean enable;

    private EnableGravitySensorTask(TUIRoomEngineImpl engine, boolean enable) {
        this.engine = engine;
        this.enable = enable;
    }

    public static Runnable create(TUIRoomEngineImpl engine, boolean enable) {
        return new EnableGravitySensorTask(engine, enable);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runEnableGravitySensor(engine, enable);
    }
}
