/*
 * Defers a preset video quality change, passing the captured VideoQuality to runUpdateVideoQuality
 * when run. Unlike UpdateVideoQualityExTask, it takes no stream type or encoder parameters.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

final class UpdateVideoQualityTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    private final TUIRoomDefine.VideoQuality quality;

    private UpdateVideoQualityTask(TUIRoomEngineImpl engine, TUIRoomDefine.VideoQuality quality) {
        this.engine = engine;
        this.quality = quality;
    }

    public static Runnable create(TUIRoomEngineImpl engine, TUIRoomDefine.VideoQuality quality) {
        return new UpdateVideoQualityTask(engine, quality);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runUpdateVideoQuality(engine, quality);
    }
}
