package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.common.TUIVideoView;

/**
 * Overload of the local view binding that takes no stream type; it calls the runSetLocalVideoView
 * overload without one.
 */
final class SetLocalVideoViewByViewTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    private final TUIVideoView view;

    private SetLocalVideoViewByViewTask(TUIRoomEngineImpl engine, TUIVideoView view) {
        this.engine = engine;
        this.view = view;
    }

    public static Runnable create(TUIRoomEngineImpl engine, TUIVideoView view) {
        return new SetLocalVideoViewByViewTask(engine, view);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runSetLocalVideoView(engine, view);
    }
}
