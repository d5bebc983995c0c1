/*
 * Defers attaching a view to one remote user's video stream. The user id, stream type and view are
 * captured now and passed in that order to runSetRemoteVideoView when the task runs.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

final class SetRemoteVideoViewTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    /**
     * Identifies whose stream the view is bound to; it is forwarded as given, with no empty or
     * null check in this class.
     */
    private final String userId;
    private final TUIRoomDefine.VideoStreamType streamType;
    private final TUIVideoView view;

    private SetRemoteVideoViewTask(TUIRoomEngineImpl engine, String userId,
                                   TUIRoomDefine.VideoStreamType streamType, TUIVideoView view) {
        this.engine = engine;
        this.userId = userId;
        this.streamType = streamType;
        this.view = view;
    }

    public static Runnable create(TUIRoomEngineImpl engine, String userId,
                                  TUIRoomDefine.VideoStreamType streamType, TUIVideoView view) {
        return new SetRemoteVideoViewTask(engine, userId, streamType, view);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runSetRemoteVideoView(engine, userId, streamType, view);
    }
}
