/*
 * Holds only the engine and, when run, calls runStartScreenSharing on it. No callback or options
 * are carried, so the task itself reports no outcome.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

final class StartScreenSharingTask implements Runnable {
    private final TUIRoomEngineImpl engine;

    private StartScreenSharingTask(TUIRoomEngineImpl engine) {
        this.engine = engine;
    }

    public static Runnable create(TUIRoomEngineImpl engine) {
        return new StartScreenSharingTask(engine);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runStartScreenSharing(engine);
    }
}
