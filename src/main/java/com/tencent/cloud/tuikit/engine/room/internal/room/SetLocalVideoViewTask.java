/*
 * Binds a local video view for a given stream type at run time by calling the three-argument
 * runSetLocalVideoView. SetLocalVideoViewByViewTask is the variant without a stream type.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

final class SetLocalVideoViewTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    private final TUIRoomDefine.VideoStreamType streamType;
    private final TUIVideoView view;

    /**
     * The parameter order is stream type before view, which matches the runSetLocalVideoView call
     * in run.
     */
    private SetLocalVideoViewTask(TUIRoomEngineImpl engine, TUIRoomDefine.VideoStreamType streamType, TUIVideoView view) {
        this.engine = engine;
        this.streamType = streamType;
        this.view = view;
    }

    public static Runnable create(TUIRoomEngineImpl engine, TUIRoomDefine.VideoStreamType streamType, TUIVideoView view) {
        return new SetLocalVideoViewTask(engine, streamType, view);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runSetLocalVideoView(engine, streamType, view);
    }
}
