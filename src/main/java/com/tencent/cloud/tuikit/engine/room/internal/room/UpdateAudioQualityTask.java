/*
 * Defers an audio quality change: the chosen quality value is captured when the task is created
 * and handed to runUpdateAudioQuality only when the Runnable runs, with no callback for the
 * outcome.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

final class UpdateAudioQualityTask implements Runnable {
    private final TUIRoomEngineImpl engine;
    private final TUIRoomDefine.AudioQuality quality;

    private UpdateAudioQualityTask(TUIRoomEngineImpl engine, TUIRoomDefine.AudioQuality quality) {
        this.engine = engine;
        this.quality = quality;
    }

    public static Runnable create(TUIRoomEngineImpl engine, TUIRoomDefine.AudioQuality quality) {
        return new UpdateAudioQualityTask(engine, quality);
    }

    @Override
    public void run() {
        TUIRoomEngineImpl.runUpdateAudioQuality(engine, quality);
    }
}
