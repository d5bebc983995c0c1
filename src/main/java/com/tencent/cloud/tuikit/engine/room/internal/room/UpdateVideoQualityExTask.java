/*
 * Applies detailed encoder parameters to one video stream later. The stream type and the
 * RoomVideoEncoderParams object are captured now and passed to runUpdateVideoQualityEx when the
 * task runs.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

final class UpdateVideoQualityExTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    private final TUIRoomDefine.VideoStreamType streamType;
    /**
     * Held by reference, so changes made to the params object before run are what
     * runUpdateVideoQualityEx receives.
     */
    private final TUIRoomDefine.RoomVideoEncoderParams params;

    private UpdateVideoQualityExTask(TUIRoomEngineImpl engine, TUIRoomDefine.VideoStreamType streamType, TUIRoomDefine.RoomVideoEncoderParams params) {
        this.engine = engine;
        this.streamType = streamType;
        this.params = params;
    }

    public static Runnable create(TUIRoomEngineImpl engine, TUIRoomDefine.VideoStreamType streamType, TUIRoomDefine.RoomVideoEncoderParams params) {
        return new UpdateVideoQualityExTask(engine, streamType, params);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runUpdateVideoQualityEx(engine, streamType, params);
    }
}
